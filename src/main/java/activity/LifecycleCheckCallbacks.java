/*
 * Holds one activity until the application reports that same activity destroyed, so checking
 * currentActivity for null tells whether it is still alive. It works only while registered with
 * the application and ignores every other lifecycle event.
 */
package activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Watches one activity and forgets it once that activity is destroyed. */
public class LifecycleCheckCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object currentActivity;

    public LifecycleCheckCallbacks(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Identity test: another activity's destruction leaves the field set.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
