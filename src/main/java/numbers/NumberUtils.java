/*
 * Null and out-of-range text also give 0, so 0 can mean either zero or failure.
 */
package numbers;

/** Lenient number parsing. */
public final class NumberUtils {
    /** The int in text, or 0 when text is not a number. */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
