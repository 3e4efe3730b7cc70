/*
 * Stores one outcome under the object's monitor: the first setResult or setException wins and any
 * later call throws. getResult rethrows a stored exception wrapped in RuntimeException.
 * getException neither checks completion nor throws.
 */
package taskimpl;

import tasks.ResultSink;

/** The outcome of a task: a value or an exception, set once. */
public class TaskResult implements ResultSink {
    private boolean complete;
    private Object result;
    private Exception exception;

    @Override
    public synchronized void setResult(Object value) {
        complete();
        result = value;
    }

    @Override
    public synchronized void setException(Exception e) {
        complete();
        exception = e;
    }

    /**
     * Runs before the field write, so a refused second call never overwrites the first outcome.
     */
    private void complete() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
    }

    public synchronized Object getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
