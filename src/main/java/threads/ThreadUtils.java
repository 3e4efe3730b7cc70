/*
 * Compares the main looper's thread with the current one by identity and throws on a mismatch.
 */
package threads;

import android.os.Looper;

/** Thread checks. */
public final class ThreadUtils {
    public static void checkMainThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
