package app.task;

/**
 * Lifecycle of AsyncLoadTask. Set to FINISHED after its completion callback.
 */
public enum TaskState {
    /** Indicates that the task has not been executed yet. */
    PENDING,
    /** Indicates that the task is running. */
    RUNNING,
    /** Indicates that the task has finished. */
    FINISHED,
}
