/*
 * Both static slots stay null until assigned; the constructor ignores its boolean parameter.
 */
package sdkinit;

import android.app.Application;

/** The open-API SDK's application and current context. */
public class SdkContext {
    public static Application application;
    public static SdkContext instance;
    public final int kind;

    public SdkContext(int kind, boolean unused) {
        this.kind = kind;
    }
}
