package cn.sharesdk.framework.utils;

import android.util.Log;

/** Stand-in for the share framework's logger, writing to android.util.Log. */
public class SSDKLog {
    private static final SSDKLog LOG = new SSDKLog();

    public static SSDKLog b() {
        return LOG;
    }

    public void a(String format, Object... args) {
        Log.i("ShareSDK", String.format(format, args));
    }

    public void b(Throwable throwable) {
        Log.w("ShareSDK", throwable);
    }
}
