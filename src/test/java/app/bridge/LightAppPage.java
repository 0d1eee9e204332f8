package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.galvonex.ui.activity.app.HybridAppActivity;
import com.melvenix.android.Host;
import com.melvenix.client.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Test support: the app's light-app screen, opened with a page URL by the intent that
 * LightAppNavigator.openWebView builds (or a hybrid app's screen, as startHybridApp opens it), and
 * a page in it. The page calls the app as its bridge
 * script does: a "xuntong:FUN:ID:JSON" URL goes through the web view client's
 * shouldOverrideUrlLoading, a "cloudhub://NS:ID/FUN?JSON" message through the page's
 * AndroidInterface.call; the app runs the call on the web view's bridge thread and answers in the
 * page's web view, whose shadow records the answer.
 */
public final class LightAppPage {
    public static final String URL = "https://light.test/app/index.html";

    public final ActivityController<? extends Activity> controller;
    /** The light-app screen (NewsWebViewActivity); null for a page that another screen holds in a fragment. */
    public final NewsWebViewActivity activity;
    /** The screen that holds the page: the light-app screen, HybridAppActivity or the workbench. */
    public final Activity screen;
    public final WebView webView;
    private final ThreadPoolExecutor bridgeThread;
    /** The answers that reached the page since the last xuntong call. */
    private int answers;
    /** The pages opened and not yet closed (see closeAll). */
    private static final List<LightAppPage> OPEN = new ArrayList<>();

    private LightAppPage(ActivityController<? extends NewsWebViewActivity> controller) throws Exception {
        this.controller = controller;
        activity = controller.get();
        screen = activity;
        webView = (WebView) activity.webController.getWebView();
        bridgeThread = field(activity.webController, "webViewExecutor");
        OPEN.add(this);
    }

    /** A page in another screen's web view (a hybrid app's HybridAppFragment, the workbench's WorkBenchFragment). */
    LightAppPage(ActivityController<? extends Activity> controller, WebView webView) throws Exception {
        this.controller = controller;
        activity = null;
        screen = controller.get();
        this.webView = webView;
        bridgeThread = field(webView, "threadPool");
        OPEN.add(this);
    }

    /**
     * The user leaves every page opened so far: their screens close as Android closes them
     * (onDestroy drops their event and broadcast listeners), so no later test's event reaches them.
     */
    public static void closeAll() {
        for (LightAppPage page : OPEN) {
            page.controller.close();
        }
        OPEN.clear();
    }

    private static ThreadPoolExecutor field(Object owner, String name) throws Exception {
        Field pool = owner.getClass().getDeclaredField(name);
        pool.setAccessible(true);
        return (ThreadPoolExecutor) pool.get(owner);
    }

    /** Opens the light-app screen on the host's device (Host) with the page URL. */
    public static LightAppPage open() throws Exception {
        Host.prepare();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LightAppNavigator.openWebView(caller, URL, "Page");
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).getNextStartedActivity();
        LightAppPage page = new LightAppPage(Robolectric.buildActivity(NewsWebViewActivity.class, intent).setup());
        assertTrue(URL.equals(shadowOf(page.webView).getLastLoadedUrl()));
        return page;
    }

    /**
     * Opens a hybrid light app by its id as HybridAppActivity.startHybridApp does: the screen holds
     * a HybridAppFragment, whose web view has the page (loaded once the app's server names it).
     */
    public static LightAppPage openApp(String appId) throws Exception {
        android.app.Application app = Host.prepare();
        HybridAppActivity.startHybridApp("App", appId, URL, null);
        Intent intent = shadowOf(app).getNextStartedActivityForResult().intent;
        shadowOf(app).getNextStartedActivity();
        ActivityController<HybridAppActivity> controller = Robolectric.buildActivity(HybridAppActivity.class, intent).setup();
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return new LightAppPage(controller, (WebView) ((SimpleWebView) fragment.getView().findViewById(R.id.swv_webview)).getWebView());
    }

    /** The page calls FUN as "xuntong:FUN:7:JSON" and gets back the answer (or null). */
    public String call(String fun, String json) throws Exception {
        String url = "xuntong:" + fun + ":7" + (json == null ? "" : ":" + URLEncoder.encode(json, "UTF-8"));
        String before = answer();
        answers = 0;
        long done = bridgeThread.getCompletedTaskCount() + 1;
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        settle(done);
        String after = answer();
        return after == before ? null : after; // each answer is a new script
    }

    /** The page calls "NS.FUN" as "cloudhub://NS:5/FUN?JSON" and gets back the answer (or null). */
    public String api(String name, String json) throws Exception {
        int dot = name.indexOf('.');
        String msg = "cloudhub://" + name.substring(0, dot) + ":5/" + name.substring(dot + 1) + (json == null ? "" : "?" + Uri.encode(json));
        String before = shadowOf(webView).getLastLoadedUrl();
        long done = bridgeThread.getCompletedTaskCount() + 1;
        Object js = shadowOf(webView).getJavascriptInterface("AndroidInterface");
        Method call = js.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(js, msg);
        shadowOf(Looper.getMainLooper()).idle();
        settle(done);
        String after = shadowOf(webView).getLastLoadedUrl();
        return after == before ? null : after;
    }

    /** The last answer to a xuntong call: the script handed to the page. */
    public String answer() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The last script loaded into the page: a cloudhub answer or an event. */
    public String loaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The JSON data of the last xuntong answer. */
    public JSONObject last() throws Exception {
        String js = answer();
        assertNotNull("no answer sent to the page", js);
        String prefix = "javascript:XuntongJSBridge.handleMessageFromXT(7,";
        assertTrue(js, js.startsWith(prefix));
        return new JSONObject(js.substring(prefix.length(), js.length() - 1));
    }

    /** The data of the one answer to the last xuntong call (none or a second one fails). */
    public JSONObject only() throws Exception {
        assertEquals("answers to the call", 1, answers);
        return last();
    }

    /** Runs the main thread's due tasks one at a time, counting the answers that reach the page. */
    private void runMain() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!main.isIdle()) {
            String before = answer();
            main.runOneTask();
            if (answer() != before) {
                answers++;
            }
        }
    }

    /** Waits until the bridge thread has run `tasks` calls, running the main thread meanwhile. */
    private void settle(long tasks) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (bridgeThread.getCompletedTaskCount() < tasks && System.currentTimeMillis() < deadline) {
            runMain();
            Thread.sleep(2);
        }
        runMain();
    }

    /** Runs the main thread until `done` holds (background work such as a request), at most 10 s. */
    public void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            runMain();
            Thread.sleep(5);
        }
        runMain();
    }

    /** The next screen the light-app screen started (Robolectric records each start in two lists: both are read). */
    public Intent started() {
        return startedForResult().intent;
    }

    public ShadowActivity.IntentForResult startedForResult() {
        ShadowActivity.IntentForResult r = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no screen started", r);
        shadowOf(screen).getNextStartedActivity();
        // the user comes back from that screen a while later (a start of the same screen within
        // a short time is dropped as a double tap)
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        return r;
    }

    /** The started screen answers the light-app screen (onActivityResult, as Android delivers it). */
    public void result(ShadowActivity.IntentForResult sent, int resultCode, Intent data) {
        shadowOf(screen).receiveResult(sent.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void assertScreen(Intent i, Class<? extends Activity> screen) {
        assertTrue(String.valueOf(i), i != null && i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()));
    }
}
