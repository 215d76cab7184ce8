/*
 * Robolectric tests for Android-facing RunnableTask kinds, each run synchronously on the test
 * thread. Kind 1 gets an app set id from AppSetIdClient into a TaskCompletionSource, kind 2 runs a
 * script on a WebView, kind 3 posts an orientation change to a Handler, kind 18 sets a window
 * background, and kind 20 loads a SettingsStore from the "admob" preferences. The results are read
 * back from the stored preferences, the shadow WebView, the activity or the store. The app set id
 * test also fixes the keys AppSetIdClient writes and the window in which it reuses an id.
 */
package appset;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import app.dispatch.RunnableTask;
import compat.ActivityHost;
import identity.AppSetIdInfo;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import overlay.WindowHost;
import overlay.WindowTask;
import settings.SettingsStore;
import tasks.TaskCompletionSource;
import web.HandlerHost;
import web.WebViewHost;
import web.WebViewSupport;

@RunWith(RobolectricTestRunner.class)
public class AndroidPartsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences AppSetIdClient writes, used to read back and alter what it stored.
     */
    private final SharedPreferences stored = AppSetIdClient.getPreferences(context);

    /**
     * Runs kind 1 at once, so the returned source's task is already complete when this helper
     * returns.
     */
    private TaskCompletionSource appSetId(Context from) {
        TaskCompletionSource source = new TaskCompletionSource();
        new RunnableTask(1, source, new AppSetIdClient(from)).run();
        return source;
    }

    private String id() {
        return ((AppSetIdInfo) appSetId(context).task.getResult()).id;
    }

    @Test
    public void appSetIdIsStoredReusedAndReplaced() {
        AppSetIdInfo info = (AppSetIdInfo) appSetId(context).task.getResult();
        // A first call makes a new id with scope 1 and stores it together with its creation time.
        assertEquals(1, info.scope);
        assertEquals(info.id, stored.getString("app_set_id", null));
        assertTrue(stored.contains("app_set_id_creation_time"));

        // 389 days ago is still inside the reuse window: the same id comes back and the last-used
        // time is moved forward to now.
        long recent = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(389);
        stored.edit().putLong("app_set_id_last_used_time", recent).commit();
        assertEquals(info.id, id());
        assertTrue(stored.getLong("app_set_id_last_used_time", 0) > recent);

        // 391 days ago is past the window, so a new id replaces the old one; the window's edge
        // lies between 389 and 391 days.
        stored.edit().putLong("app_set_id_last_used_time", recent - TimeUnit.DAYS.toMillis(2)).commit();
        String replaced = id();
        assertNotEquals(info.id, replaced);
        // With no last-used time stored, a new id is made as well.
        stored.edit().remove("app_set_id_last_used_time").commit();
        assertNotEquals(replaced, id());
    }

    @Test
    public void failedCommitFailsTheAppSetIdTask() {
        // One proxy acts as both SharedPreferences and its Editor: commit returns false, each get
        // call returns its default argument args[1], and every other call returns the proxy so
        // editor chains keep going.
        Object failing = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SharedPreferences.class, SharedPreferences.Editor.class},
                (proxy, method, args) -> method.getName().equals("commit") ? false
                        : method.getName().startsWith("get") ? args[1] : proxy);
        Context broken = new ContextWrapper(context) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return (SharedPreferences) failing;
            }
        };
        // A commit that returns false must fail the task with AppSetIdException instead of
        // completing it with an id.
        assertTrue(appSetId(broken).task.getException() instanceof AppSetIdException);
    }

    @Test
    public void scriptIsEvaluatedOrLoadedAsJavascriptUrl() {
        WebViewHost view = new WebViewHost(context);
        // The flag is static and shared by all WebViews, so it is reset here to force a fresh
        // probe.
        WebViewSupport.evaluateJavascriptSupported = null;
        new RunnableTask(2, "go()", view).run();
        // The probe records TRUE, and the script is passed to evaluateJavascript unchanged.
        assertEquals(Boolean.TRUE, WebViewSupport.evaluateJavascriptSupported);
        assertEquals("go()", shadowOf(view).getLastEvaluatedJavascript());

        // With the flag forced to false, the same kind falls back to loading the script as a
        // javascript: URL.
        WebViewSupport.evaluateJavascriptSupported = false;
        new RunnableTask(2, "stop()", view).run();
        assertEquals("javascript:stop()", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void orientationChangesWhenTheHandlerRuns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new RunnableTask(3, new ActivityHost(activity), new HandlerHost(new Handler(Looper.getMainLooper()))).run();
        // Kind 3 posts the change to the handler instead of applying it, so the orientation
        // becomes NOSENSOR only after the main looper is idled.
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void overlayWindowGetsTheBackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A small real bitmap keeps the drawable valid; kind 18 must set this very instance as the
        // decor view's background.
        BitmapDrawable background = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        new RunnableTask(18, background, new WindowTask(new WindowHost(activity))).run();
        assertSame(background, activity.getWindow().getDecorView().getBackground());
    }

    @Test
    public void settingsLoadFromStoredKeys() throws Exception {
        // These are the keys and types that kind 20 reads from the "admob" preferences.
        context.getSharedPreferences("admob", Context.MODE_PRIVATE).edit().putBoolean("use_https", true).putInt("version_code", 7)
                .putString("app_settings_json", "{}").putString("native_advanced_settings", "{\"a\":1}").commit();
        SettingsStore store = new SettingsStore();
        // linkedAdUnit is not among the stored keys, so loading must leave a value set beforehand
        // untouched.
        store.linkedAdUnit = "kept";
        new RunnableTask(20, context, store).run();
        assertTrue(store.useHttps && store.loaded);
        assertEquals(7, store.versionCode);
        assertEquals("{}", store.appSettings.json);
        assertEquals("kept", store.linkedAdUnit);
        assertEquals(1, store.nativeAdvancedSettings.getInt("a"));

        // Invalid JSON keeps the native settings parsed earlier and logs the conversion failure
        // under "Ads" instead of throwing.
        context.getSharedPreferences("admob", Context.MODE_PRIVATE).edit().putString("native_advanced_settings", "{bad").commit();
        new RunnableTask(20, context, store).run();
        assertEquals(1, store.nativeAdvancedSettings.getInt("a"));
        assertEquals("Could not convert native advanced settings to json object", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }
}
