/*
 * Runs one of many small deferred jobs, chosen by the integer kind given at construction, so that
 * one Runnable class can be posted to handlers, executors or futures for unrelated work. The
 * target and argument fields carry the two objects each job needs, and their runtime types depend
 * entirely on kind, so a mismatch only shows up as a ClassCastException when run() executes. The
 * jobs include finishing an async load, stopping an activity through reflection, running work
 * under a strict network policy, completing a package download, routing push command replies,
 * forwarding billing results, delivering future outcomes, detaching text listeners and notifying
 * task listeners. Any kind without its own case runs target as a Callable and stores the outcome
 * in argument.
 */
package app.task;

import activity.ActivityRecreator;
import activity.LifecycleCheckCallbacks;

import android.app.Application;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import billing.ProductListCallback;

import com.android.billingclient.api.I;
import com.google.android.gms.internal.play_billing.zzba;
import com.google.android.gms.internal.play_billing.zzbc;
import com.google.android.gms.internal.play_billing.zzbf;
import com.google.android.gms.internal.play_billing.zzco;
import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.internal.play_billing.zzej;
import com.google.android.gms.internal.play_billing.zzfi;
import com.google.android.gms.internal.play_billing.zzfj;
import com.google.android.material.textfield.p_2;
import com.google.android.material.textfield.v_2;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;

import downloader.DownloadResult;

import drawlistener.FirstDrawListener;

import events.Event;
import events.EventDispatcher;

import executor.StrictModeThreadFactory;

import fontrequest.FontRequestCallbackHolder;

import fonts.FontCallback;

import functions.ValueConsumer;

import holder.TaskRef;

import numbers.NumberUtils;

import pkgdownload.PkgDownloadListener;
import pkgdownload.PkgDownloadTask;

import push.PushService;
import push.PushServiceHolder;

import pushmessage.CommandMessage;

import startup.AppStartTrace;

import taskimpl.ListenerEntry;
import taskimpl.TaskResult;

import tasks.CompleteCallback;
import tasks.ResultSink;

import threads.ThreadUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import tech.sud.gip.core.PkgDownloadStatus;
import tech.sud.logger.LogUtils;

/**
 * Immutable job record: all three fields are final and set once, so one instance always runs the
 * same job with the same objects.
 */
public final class TaskDispatcher implements Runnable {
    /**
     * Second object for the job; for example the result of a load in kind 0, the Application in
     * kind 2, or the ResultSink in the default case.
     */
    public final Object argument;
    /**
     * First object for the job, usually the receiver whose method is called; its expected class
     * depends on kind.
     */
    public final Object target;
    /**
     * Selects the branch of run(); values 0 to 28 have dedicated cases and every other value falls
     * to the Callable branch.
     */
    public final int kind;

    /**
     * Primary constructor; takes the target before the argument, the reverse of the second
     * constructor.
     */
    public TaskDispatcher(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Each case casts target and argument to the types that kind expects and ends with break,
        // so exactly one job runs per call.
        switch (kind) {

            case 0: {
                AsyncLoadTask task = (AsyncLoadTask) target;
                Object result = argument;

                // Checks the cancelled flag, so a load cancelled while running reports through the
                // cancel callback and never through the completion callback.
                if (task.cancelled.get())
                    task.loader.dispatchOnCancelled(task, result);
                else {
                    task.loader.dispatchOnLoadComplete(task, result);
                }
                // Set after either callback so FINISHED is reached on both paths; a callback that
                // throws leaves the status unchanged.
                task.status = TaskState.FINISHED;
                break;
            }

            // Stores the argument as the callbacks' current activity.
            case 1:
                ((LifecycleCheckCallbacks) target).currentActivity = argument;
                break;

            // Detaches the lifecycle callbacks from the Application given as argument, so they
            // receive no further activity events.
            case 2: {
                LifecycleCheckCallbacks callbacks = (LifecycleCheckCallbacks) target;
                Application application = (Application) argument;
                application.unregisterActivityLifecycleCallbacks(callbacks);
                break;
            }

            // Here target is the activity token and argument the activity thread object; both are
            // passed straight to a reflected stop method.
            case 3: {
                Object token = target;
                Object activityThread = argument;
                try {
                    final Method stopActivityNoSaveMethod = ActivityRecreator.performStopWithReason;
                    // Prefers the stop method that also takes a reason string; when it was not
                    // found, falls back to the variant without a reason.
                    if (stopActivityNoSaveMethod != null) {
                        stopActivityNoSaveMethod.invoke(activityThread, token, false, "AppCompat recreation");
                    } else {
                        ActivityRecreator.performStop.invoke(activityThread, token, false);
                    }
                } catch (RuntimeException re) {
                    // Only a plain RuntimeException, not a subclass, whose message starts with
                    // "Unable to stop" is rethrown; any other failure, including a reflection
                    // error, is logged and swallowed.
                    if (re.getClass() == RuntimeException.class
                            && re.getMessage() != null
                            && re.getMessage().startsWith("Unable to stop")) {
                        throw re;
                    }
                } catch (Throwable t) {
                    Log.e(
                            "ActivityRecreator",
                            "Exception while invoking performStopActivity",
                            t);
                }
                break;
            }

            case 4: {
                // The thread policy is set on the current thread before the runnable runs, so it
                // applies to the wrapped work.
                StrictModeThreadFactory threadFactory = (StrictModeThreadFactory) target;
                // With this policy any network access on this thread kills the process, through
                // penaltyDeath, instead of only being reported.
                if (threadFactory.preventNetworkOperations)
                    StrictMode.setThreadPolicy(
                            new StrictMode.ThreadPolicy.Builder()
                                    .detectNetwork()
                                    .penaltyDeath()
                                    .build());
                // Every Throwable from the runnable is caught so the thread survives; it is logged
                // only when ERROR logging is enabled for the tag.
                try {
                    ((Runnable) argument).run();
                } catch (Throwable t) {
                    if (Log.isLoggable("GlideExecutor", Log.ERROR)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", t);
                    }
                }
                break;
            }

            case 5: {
                DownloadResult downloadResult = (DownloadResult) target;
                // The task is reached through the result's holder, so the result and its holder
                // must still refer to the finished task.
                PkgDownloadTask completedTask = (PkgDownloadTask) ((TaskRef) downloadResult.taskHolder).task;
                LogUtils.file("SudDownloadTask", "PKG_DOWNLOAD_COMPLETED onCompleted mgId:" + completedTask.mgId);
                // Status and completion time are set before notifyStatusChanged, so anything that
                // reads them during the notification already sees the completed state.
                PkgDownloadStatus status = completedTask.status = PkgDownloadStatus.PKG_DOWNLOAD_COMPLETED;
                completedTask.completedAt = System.currentTimeMillis();
                completedTask.notifyStatusChanged(status);
                String filePath = (String) downloadResult.filePath;
                Object result = argument;
                ArrayList<PkgDownloadListener> listeners = completedTask.listeners;
                // The size is read once before the loop, so a listener that adds to the list
                // during the loop is not called in this pass.
                int size = listeners.size();
                for (int index = 0; index < size; index++) {
                    listeners.get(index).onCompleted(filePath, completedTask.packageInfo, result, completedTask.downloadContext);
                }
                // Released only after every listener has been called; a listener that throws stops
                // the loop and skips the release.
                completedTask.release();
                break;
            }

            // Routes a push command reply to the registered callbacks according to its command
            // code.
            case 6: {
                CommandMessage message = (CommandMessage) argument;
                PushService pushService = PushServiceHolder.service;

                // Each missing piece, whether the message, the service or the callback, is logged
                // and ends the job without calling anything.
                if (message == null){
                    com.bumptech.glide.c_2.k("message is null , please check param of parseCommandMessage(2)");
                    break;
                }
                if (pushService == null){
                    com.bumptech.glide.c_2.k("pushService is null , please check param of parseCommandMessage(2)");
                    break;
                }
                ICallBackResultService iCallBackResultService = pushService.pushCallback;

                if (iCallBackResultService == null){
                    com.bumptech.glide.c_2.k("pushService.getPushCallback() is null , please check param of parseCommandMessage(2)");
                    break;
                }
                // Command codes without a case here are ignored without logging.
                switch (message.command) {

                    case 12287:
                        iCallBackResultService.onError(message.responseCode, message.content, message.packageName, message.miniPackageName);
                        break;

                    case 12289: {
                        int responseCode = message.responseCode;
                        // The register id is stored only when the response code is 0, before
                        // onRegister runs, so the callback can already read the new id.
                        if (responseCode == 0) {
                            pushService.registerId = message.content;
                        }
                        iCallBackResultService.onRegister(responseCode, message.content, message.packageName, message.miniPackageName);
                        break;
                    }

                    case 12290:
                        iCallBackResultService.onUnRegister(message.responseCode, message.packageName, message.miniPackageName);
                        break;

                    case 12298:
                        iCallBackResultService.onSetPushTime(message.responseCode, message.content);
                        break;

                    case 12306:
                        iCallBackResultService.onGetPushStatus(message.responseCode, NumberUtils.toInt(message.content));
                        break;

                    case 12309:
                        iCallBackResultService.onGetNotificationStatus(message.responseCode, NumberUtils.toInt(message.content));
                        break;

                    case 12316:
                    // Both codes report through the same set-switch callback, which is optional
                    // and skipped when unset.
                    case 12317: {
                        ISetAppNotificationCallBackService iSetAppNotificationCallBackService = pushService.setAppNotificationCallback;
                        if (iSetAppNotificationCallBackService != null) {
                            iSetAppNotificationCallBackService.onSetAppNotificationSwitch(message.responseCode);
                        }
                        break;
                    }

                    case 12318: {
                        // For example, content "1" gives 1, while null or "abc" throws inside
                        // parseInt and leaves 0.
                        int switchCode = 0;
                        try {
                            switchCode = Integer.parseInt(message.content);
                        } catch (Exception ignored) {
                            // keeps 0 when the content is not a number
                        }
                        IGetAppNotificationCallBackService iGetAppNotificationCallBackService = pushService.getAppNotificationCallback;
                        if (iGetAppNotificationCallBackService != null) {
                            iGetAppNotificationCallBackService.onGetAppNotificationSwitch(message.responseCode, switchCode);
                        }
                        break;
                    }

                    default:
                        break;
                }
                break;
            }

            case 7: {
                // The font callback is optional; when the holder has none, the retrieved typeface
                // is dropped.
                FontRequestCallbackHolder holder = (FontRequestCallbackHolder) argument;
                Typeface tf = (Typeface) target;
                FontCallback callback = holder.callback;
                if (callback != null) {
                    callback.onFontRetrieved(tf);
                }
                break;
            }

            // Passes the argument to the consumer held in target.
            case 8: {
                ValueConsumer consumer = (ValueConsumer) target;
                consumer.accept(argument);
                break;
            }

            case 9: {
                AppStartTrace startTrace = AppStartTrace.getInstance();
                // Asserts the main thread, since the view tree observer and the shared start trace
                // are touched next.
                ThreadUtils.checkMainThread();
                // The first-draw flag on the start trace and the listener's done flag are set
                // before cleanup, so they stay set even if removing the listener fails.
                startTrace.firstDrawDone.set(true);
                ((FirstDrawListener) target).state.done = true;
                View view = ((FirstDrawListener) target).view;
                FirstDrawListener drawListener = (FirstDrawListener) argument;
                // The listener removed is the one passed as argument, which need not be the same
                // object as target.
                view.getViewTreeObserver().removeOnDrawListener(drawListener);
                ((FirstDrawListener) target).state.pendingCallbacks.clear();
                break;
            }

            // Hands the event to the dispatcher held in target.
            case 10:
                ((EventDispatcher) target).dispatch((Event) argument);
                break;

            // Cases 11, 12, 14, 15 and 17 to 20 all take the billing client as argument and
            // complete the request in target with the same fixed result I.l.
            case 11: {
                com.android.billingclient.api.b billingClient = (com.android.billingclient.api.b) argument;
                com.google.android.datatransport.runtime.scheduling.persistence.j_2 listener = (com.google.android.datatransport.runtime.scheduling.persistence.j_2) target;
                com.android.billingclient.api.e_2 result = I.l;
                // The client is given the result before the listener is called, so the listener
                // sees the call already made.
                billingClient.H(24, 9, result);
                listener.i(result, zzco.zzl());
                break;
            }

            case 12: {
                com.android.billingclient.api.b billingClient = (com.android.billingclient.api.b) argument;
                com.google.android.datatransport.runtime.scheduling.persistence.j_2 listener = (com.google.android.datatransport.runtime.scheduling.persistence.j_2) target;
                billingClient.A(listener, I.l, 24, null);
                break;
            }

            // Meant as a timeout job: it only acts on a future that has neither completed nor been
            // cancelled.
            case 13: {
                // Cancels an async task that has not finished in time
                Future future = (Future) argument;
                if (future.isDone() || future.isCancelled()) {
                    break;
                }
                Runnable runnable = (Runnable) target;
                // Cancels with interruption, so a worker blocked in the task is interrupted, then
                // runs the optional fallback runnable from target.
                future.cancel(true);
                zze.zzl("BillingClient", "Async task is taking too long, cancel it!");
                if (runnable != null) {
                    runnable.run();
                }
                break;
            }

            case 14: {
                com.android.billingclient.api.b billingClient = (com.android.billingclient.api.b) argument;
                com.google.android.datatransport.runtime.scheduling.persistence.j_2 listener = (com.google.android.datatransport.runtime.scheduling.persistence.j_2) target;
                com.android.billingclient.api.e_2 result = I.l;
                billingClient.H(24, 11, result);
                listener.h(result, null);
                break;
            }

            case 15: {
                com.android.billingclient.api.b billingClient = (com.android.billingclient.api.b) argument;
                ProductListCallback callback = (ProductListCallback) target;
                com.android.billingclient.api.e_2 result = I.l;
                billingClient.H(24, 7, result);
                // The product callback receives a fresh empty list together with the result.
                callback.onResult(result, new ArrayList<>());
                break;
            }

            case 16: {
                com.android.billingclient.api.b billingClient = (com.android.billingclient.api.b) argument;
                com.android.billingclient.api.e_2 result = (com.android.billingclient.api.e_2) target;
                // Forwards the result only when the client's listener field is set; otherwise the
                // result is dropped after a log line.
                if (billingClient.e.c != null) {
                    ((com.android.billingclient.api.k_2) billingClient.e.c).i(result, null);
                } else {
                    zze.zzl("BillingClient", "No valid listener is set in BroadcastManager");
                }
                break;
            }

            case 17: {
                com.android.billingclient.api.b billingClient = (com.android.billingclient.api.b) argument;
                com.google.android.datatransport.runtime.scheduling.persistence.j_2 listener = (com.google.android.datatransport.runtime.scheduling.persistence.j_2) target;
                billingClient.G(listener, I.l, 24, null);
                break;
            }

            case 18: {
                com.android.billingclient.api.b billingClient = (com.android.billingclient.api.b) argument;
                com.google.android.datatransport.runtime.scheduling.persistence.j_2 listener = (com.google.android.datatransport.runtime.scheduling.persistence.j_2) target;
                com.android.billingclient.api.e_2 result = I.l;
                billingClient.H(24, 3, result);
                listener.c(result);
                break;
            }

            case 19: {
                com.android.billingclient.api.b billingClient = (com.android.billingclient.api.b) argument;
                com.google.android.datatransport.runtime.scheduling.persistence.j_2 listener = (com.google.android.datatransport.runtime.scheduling.persistence.j_2) target;
                com.android.billingclient.api.e_2 result = I.l;
                billingClient.H(24, 13, result);
                listener.e(result);
                break;
            }

            case 20: {
                com.android.billingclient.api.b billingClient = (com.android.billingclient.api.b) argument;
                com.google.android.datatransport.runtime.scheduling.persistence.j_2 listener = (com.google.android.datatransport.runtime.scheduling.persistence.j_2) target;
                billingClient.C(listener, I.l, 24, null);
                break;
            }

            case 21: {
                // Hands the outcome of a finished future to its callback
                final zzej callback = (zzej) target;
                final Future future = (Future) argument;

                // A failure that this future type can report directly is passed to the callback
                // without calling get().
                if (future instanceof zzfi) {
                    Throwable failure = zzfj.zza((zzfi) future);
                    if (failure != null) {
                        callback.zza(failure);
                        break;
                    }
                }
                Object value;
                try {
                    // Must only run once the future is done; an unfinished future is reported to
                    // the callback as an IllegalStateException rather than blocking.
                    if (!future.isDone()) {
                        throw new IllegalStateException(zzbf.zza("Future was expected to be done: %s", future));
                    }
                    boolean wasInterrupted = false;
                    // Retries get() after each interrupt instead of giving up, then restores the
                    // interrupt flag on exit so callers can still see it.
                    while (true) {
                        try {
                            value = future.get();
                        } catch (InterruptedException e) {
                            wasInterrupted = true;
                            continue;
                        } catch (Throwable t) {
                            if (wasInterrupted) {
                                Thread.currentThread().interrupt();
                            }
                            throw t;
                        }
                        if (wasInterrupted) {
                            Thread.currentThread().interrupt();
                        }
                        break;
                    }
                } catch (ExecutionException e) {
                    callback.zza(e.getCause());
                    break;
                } catch (Throwable t) {
                    callback.zza(t);
                    break;
                }
                // Reached only when get() returned normally, so the success callback and the
                // failure callback never both run.
                callback.zzb(value);
                break;
            }

            // Cases 22, 24 and 25 detach the text watcher held in field d of the target's field a
            // from the edit text given as argument.
            case 22:
                ((EditText) argument).removeTextChangedListener(((com.google.android.material.textfield.c_2) target).a.d);
                break;

            case 23: {
                final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) argument;
                // The popup state is read at run time, so it reflects the dropdown as it is when
                // the job runs, not when it was posted.
                final boolean isDropDownPoppedUp = autoCompleteTextView.isPopupShowing();
                com.google.android.material.textfield.j_2 listener = (com.google.android.material.textfield.j_2) target;
                ((p_2) listener.c).g(isDropDownPoppedUp);
                ((p_2) listener.c).i = isDropDownPoppedUp;
                break;
            }

            case 24:
                ((AutoCompleteTextView) argument).removeTextChangedListener(((com.google.android.material.textfield.m_2) target).a.d);
                break;

            case 25:
                ((EditText) argument).removeTextChangedListener(((v_2) target).a.d);
                break;

            // Cases 26 to 28 hold the entry's lock while they call its listener, so only one
            // listener job per entry runs at a time.
            case 26:
                synchronized (((ListenerEntry) target).lock) {
                    ((CompleteCallback) ((ListenerEntry) target).listener).onComplete((TaskResult) argument);
                }
                break;

            case 27:
                synchronized (((ListenerEntry) target).lock) {
                    com.google.android.gms.tasks.a_2 latchListener = (com.google.android.gms.tasks.a_2) ((ListenerEntry) target).listener;
                    ((TaskResult) argument).getResult();
                    latchListener.b.countDown();
                }
                break;

            case 28:
                synchronized (((ListenerEntry) target).lock) {
                    com.google.android.gms.tasks.a_2 latchListener = (com.google.android.gms.tasks.a_2) ((ListenerEntry) target).listener;
                    ((TaskResult) argument).getException();
                    latchListener.b.countDown();
                }
                break;

            // Runs target as a Callable and stores its value or its Exception in the sink; Errors
            // are not caught and escape run().
            default: {
                ResultSink resultSink = (ResultSink) argument;
                try {
                    resultSink.setResult(((Callable) target).call());
                } catch (Exception exception) {
                    resultSink.setException(exception);
                }
                break;
            }
        }
    }

    @Override
    public String toString() {
        // Only kind 21 gets a custom description, which includes its callback; every other kind
        // uses Object's default toString.
        switch (kind) {
            case 21:
                zzba toStringHelper = zzbc.zza(this);
                toStringHelper.zza((zzej) target);
                return toStringHelper.toString();

            default:
                return super.toString();
        }
    }

    /**
     * Alternate constructor that takes the argument before the target; the fields end up set just
     * as with the primary constructor.
     */
    public TaskDispatcher(Object argument, Object target, int kind, boolean a) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }
}
