/*
 * Sent whole as a Serializable extra; command also becomes the intent's action.
 */
package request;

import java.io.Serializable;

/** A share request sent to the Kuaishou app. */
public class ShareRequest implements Serializable {
    public final int kind;
    public String appId;
    public String command;
    public Object content;

    public ShareRequest(int kind) {
        this.kind = kind;
    }
}
