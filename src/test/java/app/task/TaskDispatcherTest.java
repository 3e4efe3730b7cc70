/*
 * Pins down, one kind number at a time, what TaskDispatcher does with its two arguments. Each test
 * calls run synchronously and checks the shared got list, Robolectric's captured log or the
 * objects' own fields. Robolectric supplies a real main looper, ActivityThread and view tree, so
 * main-thread checks and posted work behave as on a device. Tests that need posted work idle the
 * main looper explicitly.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.LifecycleCheckCallbacks;
import android.app.Activity;
import android.app.ActivityThread;
import android.graphics.Typeface;
import android.os.Binder;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import billing.ProductListCallback;
import com.android.billingclient.api.I;
import com.android.billingclient.api.b;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.k_2;
import com.google.android.datatransport.runtime.scheduling.persistence.j_2;
import com.google.android.gms.internal.play_billing.zzej;
import com.google.android.gms.internal.play_billing.zzfi;
import com.google.android.gms.tasks.a_2;
import com.google.android.material.textfield.c_2;
import com.google.android.material.textfield.m_2;
import com.google.android.material.textfield.p_2;
import com.google.android.material.textfield.v_2;
import com.heytap.msp.push.callback.ICallBackResultService;
import downloader.DownloadResult;
import drawlistener.FirstDrawListener;
import events.Event;
import events.EventDispatcher;
import executor.StrictModeThreadFactory;
import fontrequest.FontRequestCallbackHolder;
import functions.ValueConsumer;
import holder.TaskRef;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import pkgdownload.PkgDownloadTask;
import push.PushService;
import push.PushServiceHolder;
import pushmessage.CommandMessage;
import startup.AppStartTrace;
import taskimpl.ListenerEntry;
import taskimpl.TaskResult;
import tasks.CompleteCallback;
import tech.sud.gip.core.PkgDownloadStatus;

@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {
    /**
     * JUnit builds a fresh instance per test, so this list starts empty each time and records
     * callbacks in arrival order.
     */
    private final List<Object> got = new ArrayList<>();

    /**
     * Lets a test confirm that a dropped call was logged rather than thrown.
     */
    private boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(start));
    }

    @Test
    public void loadReachesItsLoaderBeforeFinishing() {
        AsyncLoadTask task = new AsyncLoadTask(new AsyncLoader() {
            public void dispatchOnCancelled(AsyncLoadTask t, Object r) {
                got.add("cancelled " + r + " " + t.status);
            }

            public void dispatchOnLoadComplete(AsyncLoadTask t, Object r) {
                got.add("complete " + r + " " + t.status);
            }
        });
        // Not cancelled: the loader hears completion while status still reads PENDING, and
        // FINISHED is set after it returns.
        new TaskDispatcher(0, task, "a").run();
        assertEquals(TaskState.FINISHED, task.status);
        task.cancelled.set(true);
        // With the flag set, the same kind routes to dispatchOnCancelled instead; status was
        // already FINISHED from the first run.
        new TaskDispatcher(0, task, "b").run();
        assertEquals(List.of("complete a PENDING", "cancelled b FINISHED"), got);
    }

    /**
     * Records onStop so the reflective stop can be observed.
     */
    public static class StopActivity extends Activity {
        boolean stopped;

        @Override
        protected void onStop() {
            super.onStop();
            stopped = true;
        }
    }

    @Test
    public void recreationClearsUnregistersAndStops() {
        ActivityController<StopActivity> controller = Robolectric.buildActivity(StopActivity.class).setup();
        StopActivity activity = controller.get();
        LifecycleCheckCallbacks cleared = new LifecycleCheckCallbacks(activity);
        // Kind 1 clears the field directly, with no destroy involved.
        new TaskDispatcher(1, cleared, null).run();
        assertNull(cleared.currentActivity);

        LifecycleCheckCallbacks kept = new LifecycleCheckCallbacks(activity);
        LifecycleCheckCallbacks watching = new LifecycleCheckCallbacks(activity);
        activity.getApplication().registerActivityLifecycleCallbacks(kept);
        activity.getApplication().registerActivityLifecycleCallbacks(watching);
        // Kind 2 unregisters kept from this application, so only watching hears the later destroy.
        new TaskDispatcher(2, kept, activity.getApplication()).run();

        ActivityThread thread = ActivityThread.currentActivityThread();
        // Kind 3 calls performStopActivity with this token on the given ActivityThread.
        new TaskDispatcher(3, activity.getActivityToken(), thread).run();
        assertTrue(activity.stopped);
        // An unknown token makes that call fail; the failure is logged under ActivityRecreator
        // instead of thrown.
        new TaskDispatcher(3, new Binder(), thread).run();
        assertTrue(logged("ActivityRecreator", "Exception while invoking performStopActivity"));

        // Destroying now shows kind 2's effect: kept still holds the activity while watching has
        // cleared its own.
        controller.destroy();
        assertSame(activity, kept.currentActivity);
        assertNull(watching.currentActivity);
    }

    @Test
    public void workerThreadRunsWorkAndSurvivesAThrow() throws Exception {
        // The work throws after recording; the assertion expects the throw to be swallowed, so the
        // handler never adds it.
        Thread worker = new StrictModeThreadFactory(true).newThread(() -> {
            got.add("ran");
            throw new IllegalStateException("boom");
        });
        worker.setUncaughtExceptionHandler((t, e) -> got.add(e));
        worker.start();
        // join makes the worker's writes to got visible here before the assertion.
        worker.join();
        assertEquals(List.of("ran"), got);
    }

    @Test
    public void completedDownloadNotifiesThenReleases() {
        PkgDownloadTask task = new PkgDownloadTask();
        task.packageInfo = "info";
        task.downloadContext = "context";
        task.statusObservers.add(got::add);
        task.listeners.add((path, info, result, context) -> got.add(path + " " + info + " " + result + " " + context));
        // Kind 5 unwraps DownloadResult and TaskRef to reach the task; "ok" is the result handed
        // to listeners.
        new TaskDispatcher(5, new DownloadResult(new TaskRef(task), "/game.zip"), "ok").run();
        // Observers hear COMPLETED before listeners run, and listeners still see the context that
        // release then clears.
        assertEquals(List.of(PkgDownloadStatus.PKG_DOWNLOAD_COMPLETED, "/game.zip info ok context"), got);
        assertEquals(PkgDownloadStatus.PKG_DOWNLOAD_COMPLETED, task.status);
        assertTrue(task.completedAt > 0);
        assertTrue(task.listeners.isEmpty() && task.statusObservers.isEmpty());
        assertNull(task.downloadContext);
    }

    /**
     * Packs one push answer and runs it through kind 6, with a fixed package name so callbacks
     * that report it can be checked.
     */
    private void push(int command, int code, String content) {
        CommandMessage message = new CommandMessage();
        message.command = command;
        message.responseCode = code;
        message.content = content;
        message.packageName = "pkg";
        new TaskDispatcher(6, null, message).run();
    }

    @Test
    public void pushCommandsReachTheirCallbacks() {
        PushService service = new PushService();
        service.pushCallback = new ICallBackResultService() {
            public void onRegister(int code, String id, String pkg, String mini) {
                got.add("register " + code + " " + id + " " + service.registerId);
            }

            public void onUnRegister(int code, String pkg, String mini) {
                got.add("unregister " + code + " " + pkg);
            }

            public void onSetPushTime(int code, String time) {
                got.add("time " + code + " " + time);
            }

            public void onGetPushStatus(int code, int status) {
                got.add("push " + code + " " + status);
            }

            public void onGetNotificationStatus(int code, int status) {
                got.add("notification " + code + " " + status);
            }

            public void onError(int code, String message, String pkg, String mini) {
                got.add("error " + code + " " + message);
            }
        };
        service.getAppNotificationCallback = (code, switchCode) -> got.add("switch " + code + " " + switchCode);
        PushServiceHolder.service = service;
        // Code 1 reaches onRegister but leaves registerId null; the code 0 answer that follows
        // stores the id before onRegister runs.
        push(12289, 1, "id1");
        push(12289, 0, "id2");
        push(12290, 0, null);
        push(12298, 0, "8-22");
        // Numeric content reaches onGetPushStatus as the int 3; non-numeric content for 12309
        // reads as status 0.
        push(12306, 0, "3");
        push(12309, 0, "x");
        // 12318 goes to the get-notification callback, with its non-numeric content read as 0.
        push(12318, 0, "on");
        // Command 12287 goes to onError with its response code and content.
        push(12287, 9, "bad");
        // With no set-notification callback, 12316 adds nothing, and 12317 adds nothing either.
        push(12316, 0, null);
        push(12317, 0, null);
        service.setAppNotificationCallback = code -> got.add("set " + code);
        // Once the callback is set, 12316 hands it the response code.
        push(12316, 4, null);
        assertEquals(List.of("register 1 id1 null", "register 0 id2 id2", "unregister 0 pkg", "time 0 8-22", "push 0 3",
                "notification 0 0", "switch 0 0", "error 9 bad", "set 4"), got);
    }

    @Test
    public void pushWithoutMessageServiceOrCallbackIsDropped() {
        PushServiceHolder.service = new PushService();
        // A null message is logged and dropped, with no throw.
        new TaskDispatcher(6, null, null).run();
        // A service without pushCallback, and then no service at all, are each logged under Push.
        push(12289, 0, "id");
        PushServiceHolder.service = null;
        push(12289, 0, "id");
        assertTrue(logged("Push", "message is null"));
        assertTrue(logged("Push", "pushService.getPushCallback() is null"));
        assertTrue(logged("Push", "pushService is null"));
    }

    @Test
    public void fontValueAndEventReachTheirCallbacks() {
        Event event = new Event();
        // A holder with a callback receives the typeface; the null callback on the next line is
        // skipped without error.
        new TaskDispatcher(7, Typeface.DEFAULT, new FontRequestCallbackHolder(got::add)).run();
        new TaskDispatcher(7, Typeface.DEFAULT, new FontRequestCallbackHolder(null)).run();
        // Kind 8 passes the value to the consumer and kind 10 passes the event to the dispatcher,
        // in call order.
        new TaskDispatcher(8, (ValueConsumer) got::add, "value").run();
        new TaskDispatcher(10, (EventDispatcher) got::add, event).run();
        assertEquals(List.of(Typeface.DEFAULT, "value", event), got);
    }

    @Test
    public void firstDrawIsTracedOnceOnTheMainThread() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        FirstDrawListener listener = new FirstDrawListener(view) {
            @Override
            public void onDraw() {
                got.add("draw");
                super.onDraw();
            }
        };
        // A pending callback that the first-draw handling must drain.
        listener.state.pendingCallbacks.add(() -> { });
        // Off the main thread, kind 9 must fail with IllegalStateException and leave done false.
        FutureTask<Object> offMain = new FutureTask<>(new TaskDispatcher(9, listener, listener), null);
        new Thread(offMain).start();
        ExecutionException thrown = assertThrows(ExecutionException.class, offMain::get);
        assertTrue(thrown.getCause() instanceof IllegalStateException);
        assertFalse(listener.state.done);

        view.getViewTreeObserver().addOnDrawListener(listener);
        // onDraw only posts; idling the main looper runs kind 9, which sets done, drains the
        // callbacks, sets the AppStartTrace flag and removes the listener.
        view.getViewTreeObserver().dispatchOnDraw();
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is gone from the observer, so this second draw never reaches onDraw and got
        // keeps one entry.
        view.getViewTreeObserver().dispatchOnDraw();
        assertEquals(List.of("draw"), got);
        assertTrue(listener.state.done);
        assertTrue(listener.state.pendingCallbacks.isEmpty());
        assertTrue(AppStartTrace.getInstance().firstDrawDone.get());
    }

    @Test
    public void billingTimeoutsReachTheirListenerMethods() {
        // Records which method each kind reaches, along with r.a.
        j_2 listener = new j_2() {
            public void i(e_2 r, List list) {
                got.add("i " + r.a + " " + list);
            }

            public void h(e_2 r, Object extra) {
                got.add("h " + r.a);
            }

            public void c(e_2 r) {
                got.add("c " + r.a);
            }

            public void e(e_2 r) {
                got.add("e " + r.a);
            }
        };
        b client = new b();
        for (int kind : new int[] {11, 12, 14, 17, 18, 19, 20}) {
            // In the expected order: 11 reaches i with an empty list, 12 and 14 reach h, 17 and 18
            // reach c, and 19 and 20 reach e, each with r.a of -3.
            new TaskDispatcher(kind, listener, client).run();
        }
        // The lambda records the list only when the result is I.l, so the final empty list shows
        // that kind 15 passed I.l and an empty list.
        new TaskDispatcher(15, (ProductListCallback) (r, list) -> got.add(r == I.l ? list : r), client).run();
        assertEquals(List.of("i -3 []", "h -3", "h -3", "c -3", "c -3", "e -3", "e -3", List.of()), got);
    }

    @Test
    public void slowFutureIsCancelledAndDoneOneLeftAlone() {
        CompletableFuture<Object> slow = new CompletableFuture<>();
        // Kind 13 cancels a future that is not done and runs the runnable; a completed future is
        // left alone and its runnable is skipped.
        new TaskDispatcher(13, (Runnable) () -> got.add("timeout"), slow).run();
        new TaskDispatcher(13, (Runnable) () -> got.add("done"), CompletableFuture.completedFuture(1)).run();
        assertTrue(slow.isCancelled());
        assertEquals(List.of("timeout"), got);
    }

    @Test
    public void purchaseBroadcastReachesListenerOrIsLogged() {
        b client = new b();
        e_2 result = new e_2(0, "ok");
        // With client.e.c unset, kind 16 only logs under BillingClient; once it is set, the
        // listener receives the result.
        new TaskDispatcher(16, result, client).run();
        assertTrue(logged("BillingClient", "No valid listener is set in BroadcastManager"));
        client.e.c = (k_2) (r, list) -> got.add(r);
        new TaskDispatcher(16, result, client).run();
        assertEquals(List.of(result), got);
    }

    @Test
    public void finishedFutureOutcomeReachesItsCallback() {
        zzej callback = new zzej() {
            public void zza(Throwable failure) {
                got.add("failed " + failure.getMessage());
            }

            public void zzb(Object value) {
                got.add("value " + value);
            }

            @Override
            public String toString() {
                return "callback";
            }
        };
        zzfi<Object> failed = new zzfi<>();
        failed.completeExceptionally(new Exception("fast"));
        // Its callable throws, so get throws ExecutionException and the callback receives the
        // cause's message "get".
        FutureTask<Object> thrown = new FutureTask<>(() -> {
            throw new Exception("get");
        });
        thrown.run();
        // A value reaches zzb; a failure reaches zza, whether the future failed directly or threw
        // from get.
        new TaskDispatcher(21, callback, CompletableFuture.completedFuture("v")).run();
        new TaskDispatcher(21, callback, failed).run();
        new TaskDispatcher(21, callback, thrown).run();
        // A future that is not done also reaches zza, with a message saying it was expected to be
        // done.
        new TaskDispatcher(21, callback, new CompletableFuture<>()).run();
        assertEquals(List.of("value v", "failed fast", "failed get"), got.subList(0, 3));
        assertTrue(got.get(3).toString().startsWith("failed Future was expected to be done: java.util.concurrent"));
        // toString wraps the callback's own toString.
        assertEquals("TaskDispatcher{callback}", new TaskDispatcher(21, callback, null).toString());
    }

    @Test
    public void endIconStopsHearingItsFields() {
        // Every field starts out hearing icon.d; kinds 22, 24 and 25 must each take it off their
        // field.
        p_2 icon = new p_2();
        icon.d = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                got.add(s.toString());
            }
        };
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        AutoCompleteTextView dropdown = new AutoCompleteTextView(RuntimeEnvironment.getApplication());
        EditText password = new EditText(RuntimeEnvironment.getApplication());
        for (EditText field : new EditText[] {edit, dropdown, password}) {
            field.addTextChangedListener(icon.d);
        }
        // Heard before any dispatch, showing that the watcher is attached.
        edit.setText("heard");
        new TaskDispatcher(22, new c_2(icon), edit).run();
        new TaskDispatcher(24, new m_2(icon), dropdown).run();
        new TaskDispatcher(25, new v_2(icon), password).run();
        // No field reports these changes, so got keeps only the first text.
        for (EditText field : new EditText[] {edit, dropdown, password}) {
            field.setText("unheard");
        }
        assertEquals(List.of("heard"), got);
    }

    @Test
    public void popupStateReachesEndIcon() {
        p_2 icon = new p_2();
        // Starts with icon.i true and g(true) called; kind 23 must leave both icon.i and checked
        // false.
        icon.i = true;
        icon.g(true);
        com.google.android.material.textfield.j_2 listener = new com.google.android.material.textfield.j_2();
        listener.c = icon;
        new TaskDispatcher(23, listener, new AutoCompleteTextView(RuntimeEnvironment.getApplication())).run();
        assertFalse(icon.i || icon.checked);
    }

    @Test
    public void taskListenersRunUnderLockAndCountDown() {
        TaskResult done = new TaskResult();
        done.setResult("v");
        TaskResult failed = new TaskResult();
        failed.setException(new Exception("x"));
        List<ListenerEntry> entry = new ArrayList<>();
        // The listener records whether it holds the entry's lock and what getResult returns.
        entry.add(new ListenerEntry((CompleteCallback) r -> got.add(Thread.holdsLock(entry.get(0).lock) + " " + r.getResult())));
        new TaskDispatcher(26, entry.get(0), done).run();
        a_2 onSuccess = new a_2();
        a_2 onFailure = new a_2();
        // Kind 27 gets the succeeded result and kind 28 the failed one; afterwards both b counts
        // must be 0.
        new TaskDispatcher(27, new ListenerEntry(onSuccess), done).run();
        new TaskDispatcher(28, new ListenerEntry(onFailure), failed).run();
        assertEquals(List.of("true v"), got);
        assertEquals(0, onSuccess.b.getCount() + onFailure.b.getCount());
    }

    @Test
    public void callableOutcomeLandsInTaskResultOnce() {
        TaskResult value = new TaskResult();
        // Reading before any outcome throws rather than returning null.
        assertThrows(IllegalStateException.class, value::getResult);
        // Kind 99 runs the Callable and stores its value with setResult.
        new TaskDispatcher(99, (Callable<Object>) () -> "v", value).run();
        assertEquals("v", value.getResult());
        // A second outcome is refused and the stored value is kept.
        assertThrows(IllegalStateException.class, () -> value.setException(new Exception()));

        TaskResult failed = new TaskResult();
        Exception boom = new Exception("boom");
        // A throwing Callable's exception is stored as is; getResult then wraps it in
        // RuntimeException.
        new TaskDispatcher(99, (Callable<Object>) () -> {
            throw boom;
        }, failed).run();
        assertSame(boom, failed.getException());
        assertSame(boom, assertThrows(RuntimeException.class, failed::getResult).getCause());
    }
}
