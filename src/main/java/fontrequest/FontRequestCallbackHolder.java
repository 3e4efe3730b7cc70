/*
 * The callback may be null; kind 7 then skips the call without error.
 */
package fontrequest;

import fonts.FontCallback;

/** Holds the callback that a font request reports to. */
public class FontRequestCallbackHolder {
    public final FontCallback callback;

    public FontRequestCallbackHolder(FontCallback callback) {
        this.callback = callback;
    }
}
