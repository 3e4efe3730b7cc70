/*
 * Plays a host app end to end under Robolectric. It installs a package under the Kuaishou app's
 * name, gives the host a KWAI_APP_ID and points the auth client at a local OpenPlatformServer.
 * Then it runs authorize, showUser and share, sending each reply through the intent's
 * ResultReceiver and printing what the PlatformActionListener heard. A Callable and a push
 * registration then go through TaskDispatcher directly. Output is printed, not asserted.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import app.task.TaskDispatcher;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.kuaishou.Kuaishou;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.mob.MobSDK;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import openplatform.OpenPlatformServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import push.PushService;
import push.PushServiceHolder;
import pushmessage.CommandMessage;
import taskimpl.TaskResult;

/** The host's part, start to end, printing what each listener got: mvn -B -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener calls can come from the exchange's worker thread, so they go through a blocking
     * queue that print polls.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    @Test
    public void run() throws Exception {
        MobSDK.init(app);
        PackageInfo client = new PackageInfo();
        client.packageName = "com.smile.gifmaker";
        client.applicationInfo = new ApplicationInfo();
        // Registers a package under the name both clients address with setPackage.
        shadowOf(app.getPackageManager()).installPackage(client);
        Bundle metaData = new Bundle();
        metaData.putString("KWAI_APP_ID", "app1");
        // Writes into the host's own package info so OpenApiClient's meta-data lookup finds app1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        OpenPlatformServer server = new OpenPlatformServer("app1", "secret1");
        // The base URL that start returns replaces the default host in KuaishouAuthClient.get
        // through this property.
        System.setProperty("kuaishou.openapi", server.start());
        ShareSDK.setPlatformDevInfo(Kuaishou.NAME, new HashMap<>(Map.of("AppId", "app1", "AppSecret", "secret1")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareSDK.setActivity(activity);

        Kuaishou kuaishou = new Kuaishou();
        kuaishou.setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                heard.add("onComplete(" + action + ") " + result);
            }

            public void onError(Platform platform, int action, Throwable t) {
                heard.add("onError(" + action + ") " + t.getMessage());
            }

            public void onCancel(Platform platform, int action) {
                heard.add("onCancel(" + action + ")");
            }
        });
        kuaishou.authorize();
        // The string grant returns goes back as the code; the exchange then runs on its own
        // thread, so print must wait for it.
        answer("code", server.grant(Map.of("name", "Ann", "city", "Hangzhou")));
        print();
        System.out.println("token stored: " + kuaishou.getDb().isValid() + ", open_id " + kuaishou.getDb().get("open_id"));
        kuaishou.showUser(null);
        print();
        Platform.ShareParams image = new Platform.ShareParams();
        image.set("shareType", 2);
        image.set("imagePath", "/sdcard/photo.png");
        image.set("activity", activity);
        kuaishou.share(image);
        answer("errorCode", "1");
        print();
        server.stop();

        TaskResult result = new TaskResult();
        // run executes on this thread, so the result is set before getResult, which would throw
        // otherwise.
        new TaskDispatcher(100, (Callable<Object>) () -> 6 * 7, result).run();
        System.out.println("Callable's result: " + result.getResult());
        // Kind 6 reads the service from this static slot, so it is set before the message is
        // dispatched.
        PushServiceHolder.service = new PushService();
        PushServiceHolder.service.pushCallback = new ICallBackResultService() {
            public void onRegister(int code, String registerId, String pkg, String mini) {
                System.out.println("push onRegister(" + code + ", " + registerId + ")");
            }

            public void onUnRegister(int code, String pkg, String mini) {
            }

            public void onSetPushTime(int code, String time) {
            }

            public void onGetPushStatus(int code, int status) {
            }

            public void onGetNotificationStatus(int code, int status) {
            }

            public void onError(int code, String message, String pkg, String mini) {
            }
        };
        CommandMessage register = new CommandMessage();
        // Per the tests, 12289 goes to onRegister with content as the id; responseCode stays 0,
        // which also stores registerId.
        register.command = 12289;
        register.content = "registration-1";
        new TaskDispatcher(6, null, register).run();
    }

    /** Plays the Kuaishou app: answers the last request with one value. */
    private void answer(String key, String value) {
        // Removes one recorded intent per call, so each answer pairs with exactly one earlier
        // start.
        Intent request = shadowOf(app).getNextStartedActivity();
        System.out.println("Kuaishou app started: " + request.getAction() + ", answering " + key + "=" + value);
        Bundle data = new Bundle();
        // OpenApiClient reads errorCode with getInt, so it must be an int; the auth code is read
        // with getString.
        if (key.equals("errorCode")) {
            data.putInt(key, Integer.parseInt(value));
        } else {
            data.putString(key, value);
        }
        ((ResultReceiver) request.getParcelableExtra("receiver")).send(0, data);
        // The receiver posts to the main looper, so idling it runs onReceiveResult before answer
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print() throws InterruptedException {
        // Waits up to five seconds for the worker thread; prints null if nothing came.
        System.out.println("listener got " + heard.poll(5, TimeUnit.SECONDS));
    }
}
