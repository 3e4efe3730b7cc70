package cn.sharesdk.framework;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.sharesdk.framework.a.b.j_2;

import com.mob.MobSDK;

import java.util.HashMap;

/** Stand-in for the share framework's platform base: the host's entries around a plug-in. */
public abstract class Platform {
    protected String pkgName;
    protected PlatformActionListener listener;
    protected final PlatformDb db = new PlatformDb();
    protected boolean isClientValid;
    private boolean devInfoRead;
    private int pendingAction;
    private Object pendingExtra;

    public abstract void setNetworkDevinfo();

    public abstract void initDevInfo(String installDate);

    public abstract boolean hasShareCallback();

    public abstract HashMap<String, Object> filterFriendshipInfo(int action, HashMap<String, Object> info);

    public abstract j_2.a_2 filterShareContent(ShareParams params, HashMap<String, Object> result);

    public abstract void follow(String account);

    public abstract void doAuthorize(String[] permissions);

    public abstract void userInfor(String account);

    public abstract void getFriendList(int count, int page, String account);

    public abstract void timeline(int count, int page, String account);

    public abstract HashMap<String, Object> getBilaterals(int count, int page, String account);

    public abstract HashMap<String, Object> getFollowers(int count, int page, String account);

    public abstract HashMap<String, Object> getFollowings(int count, int page, String account);

    public abstract void doShare(ShareParams params);

    public abstract int getPlatformId();

    public abstract String getName();

    public abstract int getVersion();

    public abstract boolean checkAuthorize(int action, Object extra);

    public abstract void doCustomerProtocol(String url, String method, int action,
            HashMap<String, Object> values, HashMap<String, String> headers);

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void authorize() {
        prepare();
        doAuthorize(null);
    }

    public void showUser(String account) {
        prepare();
        if (checkAuthorize(8, account)) {
            userInfor(account);
        }
    }

    public void share(ShareParams params) {
        prepare();
        if (checkAuthorize(9, params)) {
            doShare(params);
        }
    }

    private void prepare() {
        try {
            MobSDK.getContext().getPackageManager().getPackageInfo(pkgName, 0);
            isClientValid = true;
        } catch (PackageManager.NameNotFoundException e) {
            isClientValid = false;
        }
        if (!devInfoRead) {
            devInfoRead = true;
            initDevInfo(null);
        }
    }

    protected String getDevinfo(String key) {
        HashMap<String, Object> info = ShareSDK.devInfo.get(getName());
        Object value = info == null ? null : info.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** No settings server here: the locally registered value. */
    protected String getNetworkDevinfo(String key, String localKey) {
        return getDevinfo(localKey);
    }

    protected boolean isAuthValid() {
        return db.isValid();
    }

    protected void innerAuthorize(int action, Object extra) {
        pendingAction = action;
        pendingExtra = extra;
        doAuthorize(null);
    }

    protected void afterRegister(int action, Object extra) {
        int pending = pendingAction;
        pendingAction = 0;
        if (pending == 8) {
            userInfor((String) pendingExtra);
        } else if (listener != null) {
            listener.onComplete(this, action, null);
        }
    }

    /** What to share, by key. */
    public static class ShareParams extends HashMap<String, Object> {
        public void set(String key, Object value) {
            put(key, value);
        }

        @SuppressWarnings("unchecked")
        private <T> T value(String key) {
            return (T) get(key);
        }

        public int getShareType() {
            Integer type = value("shareType");
            return type == null ? 0 : type;
        }

        public String getImagePath() {
            return value("imagePath");
        }

        public Activity getActivity() {
            return value("activity");
        }

        public String getTitle() {
            return value("title");
        }

        public String getText() {
            return value("text");
        }

        public String getFilePath() {
            return value("filePath");
        }

        public String getUrl() {
            return value("url");
        }

        public Bitmap getImageData() {
            return value("imageData");
        }

        public Uri getVideoUri() {
            return value("videoUri");
        }
    }
}
