/*
 * Untyped single-argument sink, used for download status observers and for kind 8.
 */
package functions;

/** Takes one value. */
public interface ValueConsumer {
    void accept(Object value);
}
