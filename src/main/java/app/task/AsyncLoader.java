/*
 * Two exits for a load, cancelled or completed, each given the task and its result.
 */
package app.task;

/** Receives the outcome of an AsyncLoadTask; the loader that runs the task implements it. */
public interface AsyncLoader {
    void dispatchOnCancelled(AsyncLoadTask task, Object result);

    void dispatchOnLoadComplete(AsyncLoadTask task, Object result);
}
