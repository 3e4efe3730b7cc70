package cn.sharesdk.framework.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.mob.MobSDK;

import java.io.File;

/** Stand-in for the share framework's helper that hands a share straight to the client app. */
public class g_2 {
    private ComponentName component;

    public void a(String pkg, String cls) {
        component = new ComponentName(pkg, cls);
    }

    public void a(Platform.ShareParams params, Platform platform) {
        start(send("image/*", Uri.fromFile(new File(params.getImagePath()))));
    }

    public void a(Uri video, Platform platform, PlatformActionListener listener) {
        try {
            start(send("video/*", video));
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, 9, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(platform, 9, null);
        }
    }

    public void a(String path, Platform platform, PlatformActionListener listener) {
        File file = new File(path);
        if (file.isFile()) {
            a(Uri.fromFile(file), platform, listener);
        } else if (listener != null) {
            listener.onError(platform, 9, new Throwable("video file not found: " + path));
        }
    }

    private Intent send(String type, Uri stream) {
        return new Intent(Intent.ACTION_SEND).setType(type).setComponent(component)
                .putExtra(Intent.EXTRA_STREAM, stream).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static void start(Intent intent) {
        MobSDK.getContext().startActivity(intent);
    }
}
