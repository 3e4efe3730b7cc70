/*
 * Serializable along with its WebPage and raw thumbnail bytes; kind is fixed at construction and
 * the boolean argument is ignored.
 */
package webmessage;

import java.io.Serializable;

import webpage.WebPage;

/** A shared web page with its title, description and thumbnail. */
public class WebMessage implements Serializable {
    public final int kind;
    public WebPage webPage;
    public String title;
    public String description;
    public byte[] thumbData;

    public WebMessage(int kind, boolean unused) {
        this.kind = kind;
    }
}
