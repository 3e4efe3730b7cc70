/*
 * Each thread runs a kind 4 dispatcher holding this factory and the work; per the tests, a throw
 * from the work does not reach the thread's uncaught-exception handler.
 */
package executor;

import java.util.concurrent.ThreadFactory;

import app.task.TaskDispatcher;

/** Makes worker threads that run their work through kind 4, optionally barred from the network. */
public class StrictModeThreadFactory implements ThreadFactory {
    public final boolean preventNetworkOperations;

    public StrictModeThreadFactory(boolean preventNetworkOperations) {
        this.preventNetworkOperations = preventNetworkOperations;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(new TaskDispatcher(4, this, r));
    }
}
