package cn.sharesdk.framework;

import java.util.HashMap;

/** Stand-in for the share framework's listener of a platform's actions. */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
