/*
 * Runs an app-to-app OAuth login. authorize launches the Kuaishou app with a ResultReceiver, and
 * the code comes back on the main thread. A worker thread then trades it for a token over HTTP
 * before calling the AuthorizeListener. getUserInfo reuses the GET helper and turns the JSON reply
 * into nested maps.
 */
package cn.sharesdk.kuaishou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import cn.sharesdk.framework.authorize.AuthorizeListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/** Logs in through the Kuaishou app, then talks to the open platform with the code and token. */
public class KuaishouAuthClient {
    private static final KuaishouAuthClient INSTANCE = new KuaishouAuthClient();
    private static final String[] TOKEN_FIELDS = {"access_token", "open_id", "expires_in", "token_type", "refresh_token"};
    private Activity activity;
    private String appId;
    private String appSecret;

    public static KuaishouAuthClient getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /** Asks the app for a code; a code is exchanged for a token on a new thread, none is a cancel. */
    public void authorize(final AuthorizeListener listener) {
        // Captured now, so setter calls made while the app is open do not change which credentials
        // the exchange sends.
        final String id = appId;
        final String secret = appSecret;
        Intent intent = new Intent("authorize").setPackage("com.smile.gifmaker")
                .putExtra("app_id", id)
                .putExtra("scope", "user_info")
                .putExtra("receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle data) {
                        final String code = data == null ? null : data.getString("code");
                        if (code == null) {
                            listener.onCancel();
                        } else {
                            // The blocking HTTP exchange runs on its own thread, so the listener's
                            // onComplete or onError is called from that thread, not the main one.
                            new Thread(() -> exchange(id, secret, code, listener)).start();
                        }
                    }
                });
        activity.startActivity(intent);
    }

    private void exchange(String id, String secret, String code, AuthorizeListener listener) {
        try {
            JSONObject json = get("/oauth2/access_token?app_id=" + encode(id) + "&app_secret=" + encode(secret)
                    + "&code=" + encode(code) + "&grant_type=authorization_code");
            // Success requires result to equal 1; a reply without it reads as 0 and is reported
            // with its error and error_msg fields.
            if (json.optInt("result") != 1) {
                listener.onError(new Throwable("error: " + json.optString("error") + " error_msg: " + json.optString("error_msg")));
                return;
            }
            Bundle bundle = new Bundle();
            for (String field : TOKEN_FIELDS) {
                bundle.putString(field, json.optString(field, null));
            }
            listener.onComplete(bundle);
        } catch (Exception e) {
            // HTTP error statuses land here too, because getInputStream throws for them; so do
            // unparseable bodies and network failures.
            listener.onError(e);
        }
    }

    /** The user's info as a map, or null when the request fails. */
    public HashMap<String, Object> getUserInfo(String token, String appId) {
        try {
            // Sends the appId argument, which shadows the field, not the configured id.
            return toMap(get("/openapi/user_info?app_id=" + encode(appId) + "&access_token=" + encode(token)));
        } catch (Exception e) {
            return null;
        }
    }

    private static HashMap<String, Object> toMap(JSONObject json) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            // Nested objects become nested maps; arrays and JSONObject.NULL are stored as
            // returned.
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }

    private static JSONObject get(String path) throws Exception {
        // The kuaishou.openapi system property replaces the default host, which lets the example
        // test reach a local server; path already carries the encoded query.
        URL url = new URL(System.getProperty("kuaishou.openapi", "https://open.kuaishou.com") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) {
        // A null value makes URLEncoder throw NullPointerException, so an unset id or secret ends
        // in onError or a null user map.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
