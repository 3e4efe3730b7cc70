/*
 * Posts a kind 9 dispatch to the main looper on every draw until state.done is set, so draws that
 * arrive before the post runs can queue more than one dispatch.
 */
package drawlistener;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import app.task.TaskDispatcher;

/** Notes a view's first draw; kind 9 then removes this listener, which onDraw itself may not do. */
public class FirstDrawListener implements ViewTreeObserver.OnDrawListener {
    public final View view;
    public final DrawState state = new DrawState();

    public FirstDrawListener(View view) {
        this.view = view;
    }

    @Override
    public void onDraw() {
        if (!state.done) {
            new Handler(Looper.getMainLooper()).post(new TaskDispatcher(9, this, this));
        }
    }
}
