/*
 * Plain fields; command picks which push callback kind 6 calls.
 */
package pushmessage;

/** A command answer from the push service. */
public class CommandMessage {
    public int command;
    public int responseCode;
    public String content;
    public String packageName;
    public String miniPackageName;
}
