/*
 * Shares a load's cancel flag and status across threads through the atomic and volatile fields;
 * the loader is fixed at construction.
 */
package app.task;

import java.util.concurrent.atomic.AtomicBoolean;

/** A load whose result kind 0 hands to its loader. */
public class AsyncLoadTask {
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public final AsyncLoader loader;
    public volatile TaskState status = TaskState.PENDING;

    public AsyncLoadTask(AsyncLoader loader) {
        this.loader = loader;
    }
}
