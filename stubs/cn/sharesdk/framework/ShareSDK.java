package cn.sharesdk.framework;

import android.app.Activity;

import java.util.HashMap;

/** Stand-in for the share framework's entry: the auth activity and each platform's settings. */
public class ShareSDK {
    static final HashMap<String, HashMap<String, Object>> devInfo = new HashMap<>();
    private static Activity activity;

    public static void setActivity(Activity authActivity) {
        activity = authActivity;
    }

    public static Activity getAuthActivity() {
        return activity;
    }

    public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
        devInfo.put(platform, info);
    }
}
