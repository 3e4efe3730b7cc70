package cn.sharesdk.framework;

import android.text.TextUtils;

import java.util.HashMap;

/** Stand-in for the share framework's per-platform store, kept in memory. */
public class PlatformDb {
    private final HashMap<String, String> values = new HashMap<>();
    private String token;
    private long expiresIn;
    private long savedAt;

    public void putToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    /** Seconds from now; 0 never expires. */
    public void putExpiresIn(long seconds) {
        expiresIn = seconds;
        savedAt = System.currentTimeMillis();
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(token) && (expiresIn == 0 || System.currentTimeMillis() < savedAt + expiresIn * 1000);
    }
}
