/*
 * Every field is serializable, so the whole object can be written; kind is fixed at construction
 * and everything else is set afterwards.
 */
package media;

import java.io.Serializable;
import java.util.ArrayList;

/** Pictures or a video to publish, with optional title and text. */
public class MediaContent implements Serializable {
    public final int kind;
    public ArrayList<String> mediaPaths;
    public String title;
    public String text;

    public MediaContent(int kind) {
        this.kind = kind;
    }
}
