/*
 * Write side of an outcome; TaskResult accepts only one call in total.
 */
package tasks;

/** Takes the outcome of a Callable. */
public interface ResultSink {
    void setResult(Object value);

    void setException(Exception exception);
}
