/*
 * Robolectric tests that build ad-related RunnableTask kinds and call run on the test thread, then
 * check the effects at once. Kinds 13 and 14 load an AdLoader's request through an AdViewHost or
 * an AdManagerView into the recording AdServiceStandIn. Kind 15 adds a wrapped view to a
 * container, kind 16 hands a response's request to a listener, and kind 99 puts items into a
 * PoolManager's pool. Failures are checked through the "Ads" log tag.
 */
package admob;

import static org.junit.Assert.*;

import admanager.AdManagerRequest;
import admanager.AdManagerView;
import android.app.Application;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;
import app.dispatch.RunnableTask;
import ads.AdContainer;
import ads.AdLoader;
import ads.AdRequest;
import ads.AdResponse;
import com.google.android.gms.internal.ads.ok;
import com.google.android.gms.internal.ads.ls;
import dynamic.ViewWrapper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import pooling.PoolManager;
import support.AdListener;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each method, so every test starts with an empty request
     * list.
     */
    private final AdServiceStandIn service = new AdServiceStandIn();

    @Test
    public void viewsLoadTheirRequestsThroughTheAdService() {
        new RunnableTask(13, new LoadRequest(new AdLoader("unit-1")), new AdViewHost(context, service)).run();
        new RunnableTask(14, new AdManagerRequest(new AdLoader("unit-2")), new AdManagerView(context, service)).run();
        // One request per view: the kind 13 path and the kind 14 path both end in the same
        // service.
        assertEquals(2, service.requests.size());
        // The AdLoader is given only the unit id, so the package name is filled in from the view's
        // context.
        assertEquals(context.getPackageName(), service.requests.get(0).packageName);
        assertEquals("unit-1", service.requests.get(0).adUnitId);
        assertEquals("unit-2", service.requests.get(1).adUnitId);
    }

    @Test
    public void requestWithoutAdUnitIdIsReportedAndNotSent() {
        new RunnableTask(13, new LoadRequest(new AdLoader(null)), new AdViewHost(context, service)).run();
        new RunnableTask(14, new AdManagerRequest(new AdLoader(null)), new AdManagerView(context, service)).run();
        // A null ad unit id stops the load before the service sees any request.
        assertTrue(service.requests.isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Ads");
        // Each view logs with a message naming its own load method; only the AdManagerView entry
        // is checked to carry an IllegalStateException.
        assertTrue(logs.get(0).msg.startsWith("BaseAdView.loadAd"));
        assertTrue(logs.get(1).msg.startsWith("AdManagerAdView.loadAd"));
        assertTrue(logs.get(1).throwable instanceof IllegalStateException);
    }

    @Test
    public void remoteExceptionIsLogged() {
        RemoteException failure = new RemoteException("gone");
        // The lambda is the service and throws on loadAd; AdLoaderTask must catch the
        // RemoteException and log that same instance rather than rethrow it.
        new AdLoaderTask(context, request -> { throw failure; }).loadAd(new AdLoader("unit"));
        ShadowLog.LogItem log = ShadowLog.getLogsForTag("Ads").get(0);
        assertEquals("Failed to load ad.", log.msg);
        assertSame(failure, log.throwable);
    }

    @Test
    public void wrappedViewIsAddedToTheContainer() {
        FrameLayout layout = new FrameLayout(context);
        View view = new View(context);
        // Kind 15 takes the view out of the ViewWrapper and adds it to the container's layout as
        // its first child.
        new RunnableTask(15, new ViewWrapper(view), new AdContainer(layout)).run();
        assertSame(view, layout.getChildAt(0));
    }

    @Test
    public void listenerGetsTheResponseRequest() {
        List<AdRequest> got = new ArrayList<>();
        AdRequest request = new AdRequest("app", "unit");
        // The cast makes the method reference an AdListener; kind 16 passes it the request held by
        // the response, so got ends with exactly that one request.
        new RunnableTask(16, (AdListener) got::add, new AdResponse(request)).run();
        assertEquals(List.of(request), got);
    }

    @Test
    public void firstItemGoesToTheFrontOfThePool() {
        PoolManager manager = new PoolManager();
        // The pool already holds one entry, so the check below shows that the first array item
        // goes ahead of it.
        manager.pool.a.add(ls.H0(new ok()));
        ok item = new ok();
        new RunnableTask(99, new ok[] {item, new ok()}, manager).run();
        assertSame(item, manager.pool.a.peekFirst().a);
        new RunnableTask(99, new ok[] {null}, manager).run();
        // With one seeded entry, a final size of two means the two runs together add a single
        // entry, so the array holding only null adds nothing.
        assertEquals(2, manager.pool.a.size());
    }
}
