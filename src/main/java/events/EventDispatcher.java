/*
 * One method, so a lambda or method reference can subscribe.
 */
package events;

/** The subscriber that a caller hands in to receive events. */
public interface EventDispatcher {
    void dispatch(Event event);
}
