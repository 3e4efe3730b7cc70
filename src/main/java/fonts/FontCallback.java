/*
 * One method, so a method reference can take the Typeface.
 */
package fonts;

import android.graphics.Typeface;

/** Receives a retrieved font. */
public interface FontCallback {
    void onFontRetrieved(Typeface typeface);
}
