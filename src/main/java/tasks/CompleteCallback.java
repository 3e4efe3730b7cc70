/*
 * Gets the finished TaskResult, whose getResult rethrows a stored failure.
 */
package tasks;

import taskimpl.TaskResult;

/** Told when a task completes. */
public interface CompleteCallback {
    void onComplete(TaskResult result);
}
