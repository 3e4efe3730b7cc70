/*
 * Each entry owns its lock; kind 26 calls the listener while holding it.
 */
package taskimpl;

/** A task listener and the lock it is called under. */
public class ListenerEntry {
    public final Object lock = new Object();
    public final Object listener;

    public ListenerEntry(Object listener) {
        this.listener = listener;
    }
}
