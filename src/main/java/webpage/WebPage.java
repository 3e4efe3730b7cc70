/*
 * Kind is fixed at construction; the boolean argument is ignored.
 */
package webpage;

import java.io.Serializable;

/** The link of a shared web page. */
public class WebPage implements Serializable {
    public final int kind;
    public String url;

    public WebPage(int kind, boolean unused) {
        this.kind = kind;
    }
}
