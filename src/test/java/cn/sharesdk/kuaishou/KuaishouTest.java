/*
 * Robolectric tests that drive the Kuaishou platform through the share framework's authorize,
 * showUser and share entries and check what reaches the installed client app and the listener. A
 * local OpenPlatformServer provides the token and user endpoints, and its address goes into the
 * kuaishou.openapi system property. The client app is played by answer(), which fills the
 * ResultReceiver carried by each started intent. Every listener callback becomes one string in a
 * queue that next() reads in call order. Action numbers follow the base class: 1 authorize, 8 user
 * info, 9 share.
 */
package cn.sharesdk.kuaishou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import com.mob.MobSDK;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import media.MediaContent;
import openplatform.OpenPlatformServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import request.ShareRequest;
import webmessage.WebMessage;

@RunWith(RobolectricTestRunner.class)
public class KuaishouTest {
    /**
     * Package of the client app. setUp installs it so the platform sees a client, and tests remove
     * it to get the no-client errors.
     */
    private static final String CLIENT = "com.smile.gifmaker";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks as strings such as "complete 1", "cancel 9" or "error 9 <message>", read
     * in order by next().
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * This same map object is registered with ShareSDK, so a later put or remove in a test changes
     * what the platform reads without registering it again.
     */
    private final HashMap<String, Object> devInfo = new HashMap<>();
    /**
     * Its app id and secret match devInfo. grant() issues login codes that the platform exchanges
     * for tokens.
     */
    private final OpenPlatformServer server = new OpenPlatformServer("app1", "secret1");
    /**
     * JUnit makes a new test instance for each test, so every test starts with an unauthorized
     * platform whose dev info has not been read yet.
     */
    private final Kuaishou platform = new Kuaishou();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // MobSDK.getContext() must resolve to the Robolectric application, because the client
        // check and direct sharing start activities and query packages through it.
        MobSDK.init(app);
        PackageInfo client = new PackageInfo();
        client.packageName = CLIENT;
        client.applicationInfo = new ApplicationInfo();
        client.applicationInfo.packageName = CLIENT;
        // With this package installed, the client lookup before each action succeeds.
        shadowOf(app.getPackageManager()).installPackage(client);
        Bundle metaData = new Bundle();
        metaData.putString("KWAI_APP_ID", "app1");
        // Puts KWAI_APP_ID into the test app's own meta-data, matching AppId in devInfo.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // showUserAuthorizesFirstThenStoresTheProfile repoints this property mid-test and gets a
        // different answer, so the platform reads it for each request.
        System.setProperty("kuaishou.openapi", server.start());
        devInfo.put("AppId", "app1");
        devInfo.put("AppSecret", "secret1");
        ShareSDK.setPlatformDevInfo(Kuaishou.NAME, devInfo);
        // setup() takes the activity to the resumed state. It serves as the auth activity and as
        // the "activity" share param.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareSDK.setActivity(activity);
        platform.setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                // A null result gives just "complete <action>". Otherwise the key set follows, for
                // example "complete 8 [result, user_info]".
                events.add("complete " + action + (result == null ? "" : " " + result.keySet()));
            }

            public void onError(Platform p, int action, Throwable t) {
                events.add("error " + action + " " + t.getMessage());
            }

            public void onCancel(Platform p, int action) {
                events.add("cancel " + action);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits at most 5 seconds and returns null when no callback arrives, so a missing callback
     * fails the assertEquals instead of hanging.
     */
    private String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Pops the next intent the application started, or null when none is left.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Plays the Kuaishou app: answers the request's receiver. */
    private void answer(Intent request, String key, Object value) {
        // An Integer is sent as an error code together with errorMsg "busy", which yields the
        // "errorMsg: busy" text in share errors. Any other value, including null, is sent as a
        // string.
        Bundle data = new Bundle();
        if (value instanceof Integer) {
            data.putInt(key, (Integer) value);
            data.putString("errorMsg", "busy");
        } else {
            data.putString(key, (String) value);
        }
        ((ResultReceiver) request.getParcelableExtra("receiver")).send(0, data);
        // Idling the main looper runs any result callback posted there before the test reads
        // events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills every field that share types 2 (picture), 4 (web page) and 6 (video) check, so a test
     * can remove one field to get exactly that field's error.
     */
    private Platform.ShareParams params(int shareType) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.set("shareType", shareType);
        params.set("activity", activity);
        params.set("imagePath", "/sdcard/a.png");
        params.set("filePath", "/sdcard/v.mp4");
        params.set("title", "T");
        params.set("text", "about");
        params.set("url", "https://example.com");
        params.set("imageData", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        return params;
    }

    @Test
    public void credentialsAndBypassComeFromDevInfo() throws Exception {
        // A missing AppSecret at the first action gives an error, and no login intent is started.
        devInfo.remove("AppSecret");
        devInfo.put("BypassApproval", "TRUE");
        platform.authorize();
        assertEquals("error 1 The params of appID or appSecret is missing !", next());
        devInfo.put("AppSecret", "secret1");
        // After the secret is restored, setNetworkDevinfo makes the platform read the dev info
        // again before the next authorize.
        platform.setNetworkDevinfo();
        platform.authorize();
        assertEquals("app1", started().getStringExtra("app_id"));
        platform.share(params(2));
        // Even with BypassApproval set to "TRUE", the share goes through the open-API action,
        // unlike "true" in bypassHandsSharesStraightToTheApp.
        assertEquals("SinglePicturePublish", started().getAction());
    }

    @Test
    public void authorizeTradesAGrantedCodeForAStoredToken() throws Exception {
        // authorize starts a login intent to the client with scope user_info. Answering with a
        // code the server granted makes the platform trade it for a token.
        platform.authorize();
        Intent login = started();
        assertEquals(CLIENT + " user_info", login.getPackage() + " " + login.getStringExtra("scope"));
        answer(login, "code", server.grant(Map.of("name", "Ann")));
        assertEquals("complete 1", next());
        PlatformDb db = platform.getDb();
        // isValid needs a non-empty token that has not expired, so the exchange stored a token.
        assertTrue(db.isValid());
        assertNotNull(db.get("open_id"));
        assertNotNull(db.get("refreshToken"));
        assertEquals("bearer", db.get("token_type"));
    }

    @Test
    public void authorizeReportsEachFailure() throws Exception {
        // A null auth activity fails before any intent is started.
        ShareSDK.setActivity(null);
        platform.authorize();
        assertEquals("error 1 Please set activity by ShareSDK.setActivity()", next());
        ShareSDK.setActivity(activity);
        platform.authorize();
        // A null code from the client counts as a cancel.
        answer(started(), "code", null);
        assertEquals("cancel 1", next());
        platform.authorize();
        // A code the server never issued comes back as the server's own error, formatted as
        // "error: <error> error_msg: <message>".
        answer(started(), "code", "never-granted");
        assertEquals("error 1 error: invalid_grant error_msg: unknown or used code", next());
        // With a wrong secret, even a freshly granted code is rejected with invalid_client.
        // setNetworkDevinfo is needed for the changed secret to be seen.
        devInfo.put("AppSecret", "wrong");
        platform.setNetworkDevinfo();
        platform.authorize();
        answer(started(), "code", server.grant(Map.of()));
        assertEquals("error 1 error: invalid_client error_msg: wrong app_id or app_secret", next());
        shadowOf(app.getPackageManager()).removePackage(CLIENT);
        platform.authorize();
        // authorize words the no-client case as "no client error", while showUser and share say
        // "The client does not exist".
        assertEquals("error 1 no client error", next());
    }

    @Test
    public void showUserAuthorizesFirstThenStoresTheProfile() throws Exception {
        // With no token yet, showUser logs in first. After the code is answered, it fetches the
        // profile and reports action 8 with the keys result and user_info.
        platform.showUser(null);
        answer(started(), "code", server.grant(Map.of("name", "Ann", "city", "Hangzhou", "sex", "F", "head", "h.png", "bigHead", "H.png")));
        assertEquals("complete 8 [result, user_info]", next());
        PlatformDb db = platform.getDb();
        assertEquals("Ann Hangzhou F h.png H.png", String.join(" ", db.get("name"), db.get("city"), db.get("sex"), db.get("head"), db.get("bigHead")));
        // The token is no longer empty, so showUser skips the login and calls the server directly,
        // which rejects the unknown token with error_code 100200103.
        db.putToken("not-issued");
        platform.showUser(null);
        assertEquals("error 8 error_code: 100200103 error: invalid_token error_msg: unknown access_token for this app", next());
        // This server answers every path with the 12-byte body {"result":0} and nothing else. Such
        // a reply without user info is reported as "error_code: 0".
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bare.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 12);
            exchange.getResponseBody().write("{\"result\":0}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        bare.start();
        // The next setUp sets the property back to the OpenPlatformServer address.
        System.setProperty("kuaishou.openapi", "http://127.0.0.1:" + bare.getAddress().getPort());
        platform.showUser(null);
        assertEquals("error 8 error_code: 0", next());
        bare.stop(0);
    }

    @Test
    public void openApiSharesReachTheAppAndItsAnswerComesBack() throws Exception {
        // The picture share goes to action SinglePicturePublish with a ShareRequest whose
        // MediaContent holds the image path, title and text.
        platform.share(params(2));
        Intent image = started();
        MediaContent picture = (MediaContent) ((ShareRequest) image.getSerializableExtra("request")).content;
        assertEquals("SinglePicturePublish [/sdcard/a.png] T about", image.getAction() + " " + picture.mediaPaths + " " + picture.title + " " + picture.text);
        // The client's errorCode decides the outcome: 1 is complete with the ShareParams key, -1
        // is cancel, and any other code, such as -5, is an error showing the code and errorMsg.
        answer(image, "errorCode", 1);
        assertEquals("complete 9 [ShareParams]", next());

        platform.share(params(6));
        Intent video = started();
        ShareRequest request = (ShareRequest) video.getSerializableExtra("request");
        // The video request carries the app id from devInfo and the filePath.
        assertEquals("SingleVideoPublish app1 [/sdcard/v.mp4]", video.getAction() + " " + request.appId + " " + ((MediaContent) request.content).mediaPaths);
        answer(video, "errorCode", -1);
        assertEquals("cancel 9", next());

        platform.share(params(4));
        Intent page = started();
        WebMessage message = (WebMessage) ((ShareRequest) page.getSerializableExtra("request")).content;
        // A web page share uses action "sharemessage" with a WebMessage. The 2x2 imageData bitmap
        // becomes non-empty thumbData.
        assertEquals("sharemessage https://example.com T about", page.getAction() + " " + message.webPage.url + " " + message.title + " " + message.description);
        assertTrue(message.thumbData.length > 0);
        answer(page, "errorCode", -5);
        assertEquals("error 9 errorCode: -5 errorMsg: busy", next());
    }

    @Test
    public void openApiShareReportsTheFirstMissingFieldOrAWrongType() throws Exception {
        String activityMissing = "Please setActivity by Platform.ShareParams class";
        // Each row is {shareType, key removed, expected error}. Only one field is missing at a
        // time, so each message names that field.
        Object[][] cases = {{4, "title", "Please set title params"}, {4, "text", "Please set text params"},
            {4, "url", "Please set url params"}, {4, "imageData", "Please set bitmap params"}, {4, "activity", activityMissing},
            {2, "imagePath", "Please set imagePath"}, {2, "activity", activityMissing},
            {6, "activity", activityMissing}, {6, "filePath", "Please set video path by setFilePath"}};
        for (Object[] missing : cases) {
            Platform.ShareParams params = params((Integer) missing[0]);
            params.remove(missing[1]);
            platform.share(params);
            assertEquals("error 9 " + missing[2], next());
        }
        platform.share(params(3));
        assertEquals("error 9 Please set right shareType", next());
        // None of the ten rejected shares started an activity, because the queue of started
        // intents is still empty.
        assertNull(started());
    }

    @Test
    public void bypassHandsSharesStraightToTheApp() throws Exception {
        // "true" turns on the direct hand-off. The share becomes ACTION_SEND to the client's
        // UriRouterActivity, and no receiver answer is awaited.
        devInfo.put("BypassApproval", "true");
        platform.share(params(2));
        Intent image = started();
        assertEquals("com.yxcorp.gifshow.activity.UriRouterActivity image/* file:///sdcard/a.png",
                image.getComponent().getClassName() + " " + image.getType() + " " + image.getParcelableExtra(Intent.EXTRA_STREAM));
        // Completion is reported right after the intent is started, with the ShareParams key.
        assertEquals(Intent.ACTION_SEND + " complete 9 [ShareParams]", image.getAction() + " " + next());
        Platform.ShareParams video = params(6);
        // With both videoUri and filePath set, the videoUri is what gets sent, and completion
        // carries a null result.
        video.set("videoUri", Uri.parse("content://videos/1"));
        platform.share(video);
        Intent send = started();
        assertEquals("video/* content://videos/1", send.getType() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("complete 9", next());
        video.remove("videoUri");
        video.remove("filePath");
        // With neither videoUri nor filePath, the share fails before any intent.
        platform.share(video);
        assertEquals("error 9 Please set video params", next());
    }

    @Test
    public void everyActionNeedsTheClient() throws Exception {
        // Without the client, showUser and share both fail at once. The events arrive in call
        // order.
        shadowOf(app.getPackageManager()).removePackage(CLIENT);
        platform.showUser(null);
        platform.share(params(2));
        assertEquals("error 8 The client does not exist", next());
        assertEquals("error 9 The client does not exist", next());
    }

    @Test
    public void unsupportedActionsAnswerCancel() throws Exception {
        // follow (6), getFriendList (2), timeline (7) and a custom protocol with its own action
        // number (655) each report only a cancel for that action.
        platform.follow("someone");
        platform.getFriendList(10, 1, null);
        platform.timeline(10, 1, null);
        platform.doCustomerProtocol("https://example.com", "GET", 655, null, null);
        assertEquals(List.of("cancel 6", "cancel 2", "cancel 7", "cancel 655"), List.of(next(), next(), next(), next()));
    }
}
