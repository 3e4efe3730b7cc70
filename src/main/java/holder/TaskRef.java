/*
 * Untyped wrapper; DownloadResult holds one for kind 5 to unwrap.
 */
package holder;

/** Refers to a task. */
public class TaskRef {
    public final Object task;

    public TaskRef(Object task) {
        this.task = task;
    }
}
