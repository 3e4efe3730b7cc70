package events;

/** An event that kind 10 hands to its dispatcher. */
public class Event {
}
