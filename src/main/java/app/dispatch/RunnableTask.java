/*
 * Packs many small jobs into one Runnable: the kind number chosen at construction selects a branch
 * in run, and target and payload carry that branch's two inputs, cast to the types the branch
 * needs. The branches cover app set ID lookup and storage, running a script in a WebView, task
 * continuations and listener callbacks, ad loading, socket frame handling, database query
 * callbacks and loading settings from SharedPreferences. Two branches keep state across runs in
 * payload. Kind 4 stores the next task fetched from its message loop before re-dispatching itself,
 * and kind 17 stores the runnable being drained from a sequential executor, which toString
 * reports. If kind and the argument types do not match, run fails with a ClassCastException.
 */
package app.dispatch;

import web.WebViewHost;
import web.WebViewSupport;
import web.HandlerHost;

import compat.ActivityHost;
import compat.SecurityPolicy;

import appset.AppSetIdClient;
import appset.AppSetIdException;

import identity.AppSetIdInfo;

import callback.CallbackTask;

import errors.ErrorReporter;

import handlers.ThrowableHandler;

import loop.MessageLoop;

import scheduling.TaskScheduler;

import tasks.ResultListener;
import tasks.FailureListener;
import tasks.SuccessListener;
import tasks.ExecutionException;
import tasks.Continuation;
import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.TaskExecutors;
import tasks.TaskRunner;
import tasks.TaskContinuation;
import tasks.Executor;
import tasks.CompletedTask;
import tasks.CancelListener;

import ads.AdResponse;
import ads.AdRequest;
import ads.AdLoader;
import ads.AdContainer;

import admob.AdLoaderTask;
import admob.AdViewHost;
import admob.LoadRequest;

import admanager.AdManagerRequest;
import admanager.AdManagerView;

import concurrent.SequentialExecutor;

import settings.SettingsStore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.RemoteException;
import android.security.NetworkSecurityPolicy;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import connection.MessageQueue;
import connection.AppSettings;
import connection.QueuedTask;

import com.google.android.gms.internal.ads.Sp;
import com.google.android.gms.internal.ads.Ub;
import com.google.android.gms.internal.ads.ls;
import com.google.android.gms.internal.ads.nb;
import com.google.android.gms.internal.ads.nu;
import com.google.android.gms.internal.ads.ok;

import channel.ConnectionCallback;
import channel.QueryCallback;
import channel.ChannelHandler;
import channel.ChannelState;
import channel.QueryTask;

import support.AdListener;

import dynamic.ViewHolder;
import dynamic.ViewWrapper;

import overlay.WindowHost;
import overlay.WindowTask;

import holders.ChannelRequest;
import holders.SocketHolder;

import events.DataListener;
import events.ListenerHolder;

import socket.SocketListener;
import socket.SocketSession;

import websocket.SocketException;

import query.QuerySpec;

import refs.QueryRef;

import database.DataValue;
import database.DatabaseSnapshot;
import database.DatabaseException;
import database.DatabaseReference;

import pooling.PoolManager;

import futures.Data;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;

import results.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import util.ErrorLog;

public final class RunnableTask implements Runnable {
    /**
     * Selects the branch in run; values 0 through 28 have their own cases and any other value
     * falls to the default pool branch.
     */
    public final int kind;
    /**
     * First input of the chosen branch; its type depends on kind, such as a TaskCompletionSource
     * for kind 1 or a SequentialExecutor for kind 17.
     */
    public final Object target;
    /**
     * Not final because kinds 4 and 17 overwrite it while running, to hold the next or the current
     * runnable.
     */
    public Object payload;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                processWorker();
                return;
            case 1:
                AppSetIdClient appSetIdClient = (AppSetIdClient) payload;
                // The ID and its last-used time are read through getPreferences, while new values
                // below are written to the app_set_id_storage file directly.
                SharedPreferences appSetPreferences = AppSetIdClient.getPreferences(appSetIdClient.context);
                // Stays -1 when no last-used time is stored, so the check below treats any current
                // time as past expiry and a new ID is generated.
                long expiry = -1;
                String appSetId = appSetPreferences.getString("app_set_id", null);
                long lastUsed = AppSetIdClient.getPreferences(appSetIdClient.context).getLong("app_set_id_last_used_time", -1L);
                if (lastUsed != -1) {
                    // a stored ID is reused for at most 390 days after its last use
                    expiry = 33696000000L + lastUsed;
                }
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) target;
                // Example: an ID last used at time T expires at T + 33696000000 ms; a call at T +
                // 1 ms reuses it, while a missing ID or a later call creates a new one.
                if (appSetId == null || System.currentTimeMillis() > expiry) {
                    appSetId = UUID.randomUUID().toString();
                    try {
                        // commit writes synchronously and returns false on failure, which becomes
                        // an AppSetIdException so the caller's task fails instead of receiving an
                        // ID that was not saved.
                        if (!appSetIdClient.context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE).edit().putString("app_set_id", appSetId).commit()) {
                            Log.e("AppSet", "Failed to store app set ID generated for App " + appSetIdClient.context.getPackageName());
                            throw new AppSetIdException("Failed to store the app set ID.");
                        }
                        // The use is recorded only after the ID itself is stored, and the creation
                        // time is written last.
                        AppSetIdClient.markUsed(appSetIdClient.context);
                        SharedPreferences sharedPreferences = appSetIdClient.context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE);
                        if (!sharedPreferences.edit().putLong("app_set_id_creation_time", System.currentTimeMillis()).commit()) {
                            Log.e("AppSet", "Failed to store app set ID creation time for App " + appSetIdClient.context.getPackageName());
                            throw new AppSetIdException("Failed to store the app set ID creation time.");
                        }
                    } catch (AppSetIdException e) {
                        // Any failed write ends the run here, so setResult below is reached only
                        // when every write succeeded.
                        taskCompletionSource.setException(e);
                        return;
                    }
                } else {
                    try {
                        // A still-valid ID is reused, but its last-used time is refreshed, which
                        // moves its expiry forward.
                        AppSetIdClient.markUsed(appSetIdClient.context);
                    } catch (AppSetIdException e2) {
                        taskCompletionSource.setException(e2);
                        return;
                    }
                }
                // Both paths reach here with appSetId holding either the reused or the newly
                // stored value.
                taskCompletionSource.setResult(new AppSetIdInfo(appSetId, 1));
                return;
            case 2:
                WebView webView = (WebViewHost) payload;
                String script = (String) target;
                boolean supported;
                // Locking on the class means the probe runs once across threads; every later
                // script then reads the cached flag.
                synchronized (WebViewSupport.class) {
                    // probe once whether evaluateJavascript is usable
                    if (WebViewSupport.evaluateJavascriptSupported == null) {
                        try {
                            // A no-op function is enough to learn whether the call throws
                            // IllegalStateException, without running the real script twice.
                            webView.evaluateJavascript("(function(){})()", null);
                            WebViewSupport.evaluateJavascriptSupported = Boolean.TRUE;
                        } catch (IllegalStateException unused) {
                            WebViewSupport.evaluateJavascriptSupported = Boolean.FALSE;
                        }
                    }
                    supported = WebViewSupport.evaluateJavascriptSupported;
                }
                if (!supported) {
                    // The fallback runs the script as a javascript: URL, which gives no result
                    // callback, matching the null callback on the other path.
                    webView.loadUrl("javascript:" + script);
                    return;
                } else {
                    webView.evaluateJavascript(script, null);
                    return;
                }
            case 3:
                HandlerHost handlerHost = (HandlerHost) payload;
                ActivityHost activityHost = (ActivityHost) target;
                // Hands the activity host and a no-sensor orientation constant to a HandlerTask,
                // which then runs on the host's handler and not on the calling thread.
                HandlerTask handlerTask = new HandlerTask(activityHost, ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                handlerHost.handler.post(handlerTask);
                return;
            case 4:
                // runs at most 16 queued tasks before handing back to the scheduler
                int count = 0;
                MessageLoop loop = (MessageLoop) target;
                Runnable runnable;
                // payload holds the task to run now; a failure is reported and does not stop the
                // loop.
                do {
                    try {
                        ((Runnable) payload).run();
                    } catch (Throwable th) {
                        ErrorReporter.handle(th, ThrowableHandler.INSTANCE);
                    }
                    // Example: with 20 tasks queued, tasks 1 through 16 run here, task 17 is
                    // fetched into payload, count reaches 16 and the loop exits, so the
                    // re-dispatched run starts with task 17.
                    runnable = loop.nextTask();
                    if (runnable == null) {
                        // An empty loop ends the batch without re-dispatching this runnable.
                        return;
                    }
                    payload = runnable;
                } while (++count < 16);

                TaskScheduler taskScheduler = loop.scheduler;
                // Re-dispatches this same object, so the next run continues with the task already
                // stored in payload.
                taskScheduler.dispatch(loop, this);
                return;
            case 5:
                // A canceled source task cancels the dependent result instead of calling the
                // continuation.
                if (((CompletedTask) payload).canceled) {
                    ((TaskRunner) target).result.cancel();
                } else {
                    Object value;
                    try {
                        // The continuation receives the whole source task, so it decides how to
                        // read a result or an exception.
                        value = ((TaskRunner) target).continuation.then((Task) payload);
                    } catch (ExecutionException exception) {
                        // An ExecutionException that wraps an Exception is unwrapped so the result
                        // carries the real cause; a wrapped Error keeps the wrapper.
                        if (exception.getCause() instanceof Exception) {
                            ((TaskRunner) target).result.setException((Exception) exception.getCause());
                        } else {
                            ((TaskRunner) target).result.setException(exception);
                        }
                        return;
                    } catch (Exception exception2) {
                        ((TaskRunner) target).result.setException(exception2);
                        return;
                    }
                    ((TaskRunner) target).result.setResult(value);
                }
                return;
            case 6:
                TaskRunner taskRunner = (TaskRunner) target;
                Task next;
                try {
                    // Here the continuation returns another task, whose outcome becomes this
                    // runner's outcome; exceptions are mapped as in kind 5.
                    next = taskRunner.continuation.then((Task) payload);
                } catch (ExecutionException exception) {
                    if (exception.getCause() instanceof Exception) {
                        taskRunner.result.setException((Exception) exception.getCause());
                    } else {
                        taskRunner.result.setException(exception);
                    }
                    return;
                } catch (Exception exception2) {
                    taskRunner.result.setException(exception2);
                    return;
                }
                // A null task cannot be chained, so it is reported through the runner's own
                // failure path.
                if (next == null) {
                    taskRunner.onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    Executor executor = TaskExecutors.executor;
                    // The runner listens for success, failure and cancellation of the returned
                    // task, and notifyListeners then fires them at once if that task has already
                    // finished.
                    next.addSuccessListener(executor, taskRunner);
                    next.addFailureListener(executor, taskRunner);
                    ((CompletedTask) next).listeners.enqueue(new TaskContinuation(executor, (CancelListener) taskRunner));
                    ((CompletedTask) next).notifyListeners();
                }
                return;
            case 7:
                notifyComplete();
                return;
            case 8:
                notifyFailure();
                return;
            case 9:
                notifySuccess();
                return;
            case 10:
                TaskContinuation taskContinuation = (TaskContinuation) target;
                CompletedTask continued;
                try {
                    // Unlike kinds 5 and 6, the continuation gets the source task's result. An
                    // exception from getResult or from the continuation lands in the catches
                    // below, and a CancellationException is reported as a cancellation, not as a
                    // failure.
                    continued = ((Continuation) taskContinuation.source).then(((Task) payload).getResult());
                } catch (ExecutionException exception) {
                    if (exception.getCause() instanceof Exception) {
                        taskContinuation.onFailure((Exception) exception.getCause());
                    } else {
                        taskContinuation.onFailure(exception);
                    }
                    return;
                } catch (CancellationException unused) {
                    taskContinuation.onCanceled();
                    return;
                } catch (Exception exception2) {
                    taskContinuation.onFailure(exception2);
                    return;
                }
                // A null task from the continuation counts as a failure, as in kind 6.
                if (continued == null) {
                    taskContinuation.onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    // Chains the continuation object to the returned task on the shared executor
                    // so that it sees that task's success, failure or cancellation.
                    Executor executor = TaskExecutors.executor;
                    continued.addSuccessListener(executor, taskContinuation);
                    continued.addFailureListener(executor, taskContinuation);
                    TaskContinuation continuationCallback = new TaskContinuation(executor, (CancelListener) taskContinuation);
                    continued.listeners.enqueue(continuationCallback);
                    continued.notifyListeners();
                }

                return;
            case 11:
                CompletedTask completedTask = (CompletedTask) payload;
                Callable callable = (Callable) target;
                try {
                    // Runs the callable on the current thread and completes the task with its
                    // value.
                    completedTask.setResult(callable.call());
                } catch (Exception exception) {
                    completedTask.setException(exception);
                } catch (Throwable th) {
                    // Throwables that are not Exceptions, such as Errors, are wrapped so the task
                    // still completes.
                    completedTask.setException(new RuntimeException(th));
                }
                return;
            case 12:
                AdLoader adLoader = (AdLoader) target;
                AdLoaderTask adLoaderTask = (AdLoaderTask) payload;
                try {
                    // Builds the request from the task's context and the loader and passes it to
                    // the task's loader.
                    adLoaderTask.loader.loadAd(AdRequest.from(adLoaderTask.context, adLoader));
                    return;
                } catch (RemoteException e) {
                    // A RemoteException is passed to nb.m with a message and swallowed, so no
                    // failure reaches the caller.
                    nb.m("Failed to load ad.", e);
                    return;
                }

            case 13:
                AdViewHost adViewHost = (AdViewHost) payload;
                LoadRequest loadRequest = (LoadRequest) target;
                try {
                    // The load request is converted before the call; an IllegalStateException from
                    // the delegate is reported through Ub and not rethrown.
                    adViewHost.delegate.loadAd(loadRequest.toRequest());
                } catch (IllegalStateException e) {
                    Ub.g(adViewHost.getContext()).d("BaseAdView.loadAd", e);
                }
                return;
            case 14:
                LoadRequest request = (AdManagerRequest) target;
                AdManagerView adView = (AdManagerView) payload;
                try {
                    // Uses the inner request held by the manager request directly, unlike kind 13,
                    // which converts its request.
                    adView.delegate.loadAd(request.request);
                    return;
                } catch (IllegalStateException e) {
                    Ub.g(adView.getContext()).d("AdManagerAdView.loadAd", e);
                    return;
                }
            case 15:
                ViewHolder viewHolder = (ViewHolder) target;
                AdContainer adContainer = (AdContainer) payload;
                // The holder's content is unwrapped and cast to View before it is added, so a
                // non-View inside the holder fails here.
                View view = (View) ViewWrapper.unwrap(viewHolder);
                adContainer.layout.addView(view);
                return;
            // Passes the response's request to the listener.
            case 16:
                ((AdListener) target).accept(((AdResponse) payload).request);
                return;
            case 17:
                runWorker();
                return;
            case 18:
                WindowHost windowHost = ((WindowTask) payload).host;
                // Sets the given bitmap as the background of the activity's window.
                windowHost.activity.getWindow().setBackgroundDrawable((BitmapDrawable) target);
                return;
            case 19:
                ChannelRequest channelRequest = (ChannelRequest) target;
                ChannelHandler handler = channelRequest.channel;
                ChannelState channelState = channelRequest.state;
                DataListener listener = ((ListenerHolder) payload).listener;
                MessageQueue messageQueue = handler.queue;
                // The channel state becomes a path list that, together with the command name oc,
                // forms the message.
                ArrayList list = channelState.toPathList();
                QueryCallback queryCallback = new QueryCallback(handler, channelState, listener);
                // When the queue is not ready, the message is kept in pending; flush is called in
                // both cases.
                if (messageQueue.isReady()) {
                    messageQueue.send("oc", list, null, queryCallback);
                } else {
                    messageQueue.pending.add(new QueuedTask("oc", list, null, queryCallback));
                }
                messageQueue.flush();
                return;
            case 20:
                loadSettings();
                return;
            case 21:
                // Throws on whichever thread runs this task, with payload as the message and
                // target as the cause.
                throw new RuntimeException((String) payload, (Throwable) target);
            case 22:
                String frame = (String) payload;

                AppSettings socketConnection = ((SocketHolder) target).connection;
                // Frames that arrive after the connection is closed are dropped.
                if (!socketConnection.closed) {
                    socketConnection.markActive();
                    SocketSession session = socketConnection.session;
                    // With an open session, each frame is appended as it is.
                    if (session != null) {
                        socketConnection.appendFrame(frame);
                    } else {
                        // a short positive number announces how many frames follow
                        if (frame.length() <= 6) {
                            // Example: frame "3" parses to 3 and announces three frames, and "0"
                            // parses but announces none; in both cases the text itself is not
                            // appended.
                            try {
                                int frameCount = Integer.parseInt(frame);
                                if (frameCount > 0) {
                                    socketConnection.expectFrames(frameCount);
                                }
                                frame = null;
                            } catch (NumberFormatException unused2) {
                            }
                        }
                        // Text longer than six characters, or text that is not a number, is a
                        // single frame: one frame is expected and it is appended at once.
                        if (frame != null) {
                            socketConnection.expectFrames(1);
                            socketConnection.appendFrame(frame);
                        }
                    }
                }

                return;
            case 23:
                SocketException socketError = (SocketException) payload;
                SocketHolder socketHolder = (SocketHolder) target;
                // End of stream is logged without the exception, and any other error is logged
                // with it; both paths then shut the connection down.
                if (socketError.getCause() != null && (socketError.getCause() instanceof EOFException)) {
                    socketHolder.connection.logger.log("WebSocket reached EOF.", null);
                } else {
                    socketHolder.connection.logger.log("WebSocket error.", socketError);
                }
                AppSettings.shutdown(socketHolder.connection);
                return;
            // Clears the listener's scheduled reference before running the callback, so the
            // listener no longer points at this callback while it runs.
            case 24:
                ((SocketListener) target).scheduled = null;
                ((CallbackTask) payload).run();
                return;
            // Completes the query listener with no snapshot, the flag set to true and the target
            // value.
            case 25:
                ((QueryTask) payload).listener.complete(null, true, (DataValue) target);
                return;
            case 26:
                QueryTask queryTask = (QueryTask) payload;
                QueryRef queryRef = queryTask.ref;
                QuerySpec querySpec = QuerySpec.of(queryTask.params);
                ChannelHandler channelHandler = (ChannelHandler) target;
                // Builds a query spec from the task's parameters and posts a ConnectionCallback
                // for it to the channel handler.
                channelHandler.post(new ConnectionCallback(channelHandler, queryRef, querySpec));
                return;
            // Completes the query listener with the snapshot, the flag set to false and no value.
            case 27:
                ((QueryTask) payload).listener.complete((DatabaseSnapshot) target, false, null);
                return;
            case 28:
                DataListener dataListener = (DataListener) payload;
                TaskCompletionSource taskCompletionSource2 = dataListener.completion;
                DatabaseSnapshot databaseSnapshot = (DatabaseSnapshot) target;
                // A non-null snapshot here carries an error message and fails the task; null
                // completes it with a null result.
                if (databaseSnapshot != null) {
                    taskCompletionSource2.setException(new DatabaseException("Firebase Database error: " + databaseSnapshot.message));
                } else {
                    taskCompletionSource2.setResult(null);
                }
                return;
            default:
                PoolManager poolManager = (PoolManager) payload;
                // Only the first array element is used, and a null first element leaves the pool
                // unchanged.
                ok first = ((ok[]) target)[0];
                if (first != null) {
                    nu entry = ls.H0(first);
                    Sp pool = poolManager.pool;
                    // The deque is changed under the pool's lock, and the entry goes to the front.
                    synchronized (pool) {
                        pool.a.addFirst(entry);
                    }
                }
                return;
        }
    }

    /**
     * Argument order is kind, target, payload.
     */
    public RunnableTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Takes payload before target; the boolean only tells this overload apart from the
     * three-argument one.
     */
    public RunnableTask(int kind, Object payload, Object target, boolean payloadFirst) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Settles the worker's future under mLock. If constraints are unmet, the future is set to a
     * new Bundle; otherwise it follows the future held in payload. Reading the flag and setting
     * the future happen as one step for any other holder of that lock.
     */
    private final void processWorker() {
        ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) target;
        synchronized (constraintTrackingWorker.mLock) {
            if (constraintTrackingWorker.mAreConstraintsUnmet) {
                Bundle retryResult = new Bundle();
                constraintTrackingWorker.mFuture.set(retryResult);
            } else {
                constraintTrackingWorker.mFuture.setFuture((Data) payload);
            }
        }
    }

    /**
     * Calls the completion listener with the finished task while holding the continuation's source
     * as a lock.
     */
    private final void notifyComplete() {
        synchronized (((TaskContinuation) target).source) {
            ((ResultListener) ((TaskContinuation) target).listener).onComplete((Task) payload);
        }
    }

    /**
     * Under the source lock, passes the task's exception to ErrorLog.record and then to the
     * failure listener; a null listener skips both.
     */
    private final void notifyFailure() {
        synchronized (((TaskContinuation) target).source) {
            FailureListener errorListener = (FailureListener) ((TaskContinuation) target).listener;
            if (errorListener != null) {
                Exception exception = ((Task) payload).getException();
                ErrorLog.record(exception);
                errorListener.onFailure(exception);
            }
        }
    }

    /**
     * Under the source lock, passes the task's result to the success listener if one is set.
     */
    private final void notifySuccess() {
        synchronized (((TaskContinuation) target).source) {
            SuccessListener successListener = (SuccessListener) ((TaskContinuation) target).listener;
            if (successListener != null) {
                successListener.onSuccess(((Task) payload).getResult());
            }
        }
    }

    /**
     * Runs drainQueue. If an Error escapes a task, the executor state is set back to 1 (IDLE)
     * under the queue lock before the Error is rethrown, so a later worker is not turned away by a
     * stale state of 4.
     */
    private final void runWorker() {
        try {
            drainQueue();
        } catch (Error e) {
            synchronized (((SequentialExecutor) target).queue) {
                ((SequentialExecutor) target).state = 1;
            }
            throw e;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 17:
                Runnable current = (Runnable) payload;
                if (current != null) {
                    return "SequentialExecutorWorker{running=" + current + "}";
                }
                StringBuilder sb = new StringBuilder("SequentialExecutorWorker{state=");
                int state = ((SequentialExecutor) target).state;
                return sb.append(state != 1 ? state != 2 ? state != 3 ? state != 4 ? "null" : "RUNNING" : "QUEUED" : "QUEUING" : "IDLE").append("}").toString();
            default:
                return super.toString();
        }
    }

    /**
     * Binds the store to the named preferences file and copies each stored value into its field
     * under the store's lock. Every getter uses the field's current value as its default, so a
     * missing key leaves that field unchanged.
     */
    private final void loadSettings() {
        Context context = (Context) target;
        SettingsStore settingsStore = (SettingsStore) payload;
        SharedPreferences sharedPreferences = context.getSharedPreferences("admob", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        synchronized (settingsStore.lock) {
            settingsStore.preferences = sharedPreferences;
            settingsStore.editor = edit;
            // NetworkSecurityPolicy exists from API 23, so older devices skip the inspection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SecurityPolicy.inspect(NetworkSecurityPolicy.getInstance());
            }
            settingsStore.useHttps = settingsStore.preferences.getBoolean("use_https", settingsStore.useHttps);
            settingsStore.contentUrlOptedOut = settingsStore.preferences.getBoolean("content_url_opted_out", settingsStore.contentUrlOptedOut);
            settingsStore.contentUrlHashes = settingsStore.preferences.getString("content_url_hashes", settingsStore.contentUrlHashes);
            settingsStore.gadIdless = settingsStore.preferences.getBoolean("gad_idless", settingsStore.gadIdless);
            settingsStore.contentVerticalOptedOut = settingsStore.preferences.getBoolean("content_vertical_opted_out", settingsStore.contentVerticalOptedOut);
            settingsStore.contentVerticalHashes = settingsStore.preferences.getString("content_vertical_hashes", settingsStore.contentVerticalHashes);
            settingsStore.versionCode = settingsStore.preferences.getInt("version_code", settingsStore.versionCode);
            // App settings are rebuilt from the stored time and JSON, falling back to the current
            // object's values.
            settingsStore.appSettings = new AppSettings(settingsStore.preferences.getLong("app_settings_last_update_ms", settingsStore.appSettings.lastUpdateMs), settingsStore.preferences.getString("app_settings_json", settingsStore.appSettings.json));
            settingsStore.appLastBackgroundTimeMs = settingsStore.preferences.getLong("app_last_background_time_ms", settingsStore.appLastBackgroundTimeMs);
            settingsStore.requestInSessionCount = settingsStore.preferences.getInt("request_in_session_count", settingsStore.requestInSessionCount);
            settingsStore.firstAdReqTimeMs = settingsStore.preferences.getLong("first_ad_req_time_ms", settingsStore.firstAdReqTimeMs);
            settingsStore.neverPoolSlots = settingsStore.preferences.getStringSet("never_pool_slots", settingsStore.neverPoolSlots);
            settingsStore.displayCutout = settingsStore.preferences.getString("display_cutout", settingsStore.displayCutout);
            settingsStore.appMeasurementNpa = settingsStore.preferences.getInt("app_measurement_npa", settingsStore.appMeasurementNpa);
            settingsStore.sdAppMeasureNpa = settingsStore.preferences.getInt("sd_app_measure_npa", settingsStore.sdAppMeasureNpa);
            settingsStore.sdAppMeasureNpaTs = settingsStore.preferences.getLong("sd_app_measure_npa_ts", settingsStore.sdAppMeasureNpaTs);
            settingsStore.inspectorInfo = settingsStore.preferences.getString("inspector_info", settingsStore.inspectorInfo);
            settingsStore.linkedDevice = settingsStore.preferences.getBoolean("linked_device", settingsStore.linkedDevice);
            settingsStore.linkedAdUnit = settingsStore.preferences.getString("linked_ad_unit", settingsStore.linkedAdUnit);
            settingsStore.gdprApplies = settingsStore.preferences.getString("IABTCF_gdprApplies", settingsStore.gdprApplies);
            settingsStore.purposeConsents = settingsStore.preferences.getString("IABTCF_PurposeConsents", settingsStore.purposeConsents);
            settingsStore.tcString = settingsStore.preferences.getString("IABTCF_TCString", settingsStore.tcString);
            settingsStore.hasConsentForCookies = settingsStore.preferences.getInt("gad_has_consent_for_cookies", settingsStore.hasConsentForCookies);
            try {
                // A missing key parses as an empty object; invalid JSON is logged and the previous
                // value is kept.
                settingsStore.nativeAdvancedSettings = new JSONObject(settingsStore.preferences.getString("native_advanced_settings", "{}"));
            } catch (JSONException e) {
                nb.p("Could not convert native advanced settings to json object", e);
            }
            // Called last and still under the lock, so it sees every field just loaded.
            settingsStore.afterLoad();
        }
    }

    /**
     * Drains the executor's queue on the current thread until it is empty. Only one drainer runs
     * at a time: the first pass under the queue lock returns if state is already 4, and otherwise
     * counts the run and claims state 4.
     */
    public void drainQueue() {
        boolean started = false;
        boolean interrupted = false;
        try {
            while (true) {
                synchronized (((SequentialExecutor) target).queue) {
                    if (!started) {
                        // state 4 means RUNNING, 1 means IDLE
                        if (((SequentialExecutor) target).state == 4) {
                            return;
                        }
                        ((SequentialExecutor) target).runCount += 1L;
                        ((SequentialExecutor) target).state = 4;
                        // started stops later passes from repeating the claim and the run count.
                        started = true;
                    }
                    // Polling and setting state 1 on an empty queue happen under the same lock, so
                    // no other holder of the lock sees an empty queue with state still 4.
                    if ((payload = ((SequentialExecutor) target).queue.poll()) == null) {
                        ((SequentialExecutor) target).state = 1;
                        return;
                    }
                }
                // Clears the interrupt flag before each task so one task's interrupt does not
                // carry into the next; the flag is remembered and restored in the outer finally.
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable) payload).run();
                } catch (RuntimeException e) {
                    // A RuntimeException is logged and draining goes on; Errors propagate to
                    // runWorker.
                    SequentialExecutor.LOGGER.log(Level.SEVERE, "Exception while executing runnable " + payload, e);
                } finally {
                    // Cleared after each task so toString no longer reports that task as running.
                    payload = null;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Worker for a sequential executor; payload starts null and is set by drainQueue.
     */
    public RunnableTask(SequentialExecutor sequentialExecutor) {
        this.kind = 17;
        this.target = sequentialExecutor;
    }

    /**
     * Only the listener and the snapshot are stored; kind 28 fails or completes the listener's
     * task depending on the snapshot.
     */
    public RunnableTask(DataListener dataListener, DatabaseSnapshot databaseSnapshot, DatabaseReference reference) {
        this.kind = 28;
        this.payload = dataListener;
        this.target = databaseSnapshot;
    }
}
