/*
 * Resolves both overloads reflectively while the class initializes, matching exact parameter
 * types, so a platform lacking one signature leaves only that constant null.
 */
package activity;

import android.os.IBinder;

import java.lang.reflect.Method;

/** ActivityThread's methods that stop an activity, looked up once; null where absent. */
public final class ActivityRecreator {
    public static final Method performStopWithReason = find(IBinder.class, boolean.class, String.class);
    public static final Method performStop = find(IBinder.class, boolean.class);

    private static Method find(Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("performStopActivity", parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable t) {
            return null;
        }
    }
}
