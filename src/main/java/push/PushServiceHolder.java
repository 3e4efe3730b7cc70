/*
 * Null until assigned; kind 6 logs and drops commands meanwhile.
 */
package push;

/** The process's push service. */
public final class PushServiceHolder {
    public static PushService service;
}
