/*
 * Eager singleton; per the tests, its atomic flag is set once kind 9 handles a first draw.
 */
package startup;

import java.util.concurrent.atomic.AtomicBoolean;

/** The process's app start trace. */
public class AppStartTrace {
    private static final AppStartTrace INSTANCE = new AppStartTrace();
    public final AtomicBoolean firstDrawDone = new AtomicBoolean();

    public static AppStartTrace getInstance() {
        return INSTANCE;
    }
}
