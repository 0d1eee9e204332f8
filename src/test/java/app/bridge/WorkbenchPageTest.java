package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.galvonex.ui.activity.app.WorkTableActivity;
import com.galvonex.ui.fragment.app.WorkBenchFragment;
import com.melvenix.android.Host;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.client.R;

import app.route.handler.ActivityRouteHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The workbench's own bridge operations, called by a page in the workbench's web view
 * (WorkBenchFragment in the screen that the cloudhub://workTable route opens), as its bridge
 * script calls them: "cloudhub://NS:5/FUN?JSON" through the page's AndroidInterface.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchPageTest {
    private WorkTableActivity screen;
    private WorkBenchFragment workbench;
    private WebView webView;
    private ThreadPoolExecutor bridgeThread;

    @Before
    public void openWorkbench() throws Exception {
        Application host = Host.prepare();
        new ActivityRouteHandler().launch(host, "cloudhub://workTable", 0, null, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        screen = Robolectric.buildActivity(WorkTableActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        workbench = (WorkBenchFragment) screen.getSupportFragmentManager().getFragments().get(0);
        webView = (WebView) ((SimpleWebView) screen.findViewById(R.id.swv_webview)).getWebView();
        Field pool = webView.getClass().getDeclaredField("threadPool");
        pool.setAccessible(true);
        bridgeThread = (ThreadPoolExecutor) pool.get(webView);
    }

    /** The page calls "NS.FUN" with JSON; returns the script sent back to the page, or null. */
    private String api(String name, String json) throws Exception {
        int dot = name.indexOf('.');
        String msg = "cloudhub://" + name.substring(0, dot) + ":5/" + name.substring(dot + 1) + (json == null ? "" : "?" + Uri.encode(json));
        String before = shadowOf(webView).getLastLoadedUrl();
        long done = bridgeThread.getCompletedTaskCount() + 1;
        Object js = shadowOf(webView).getJavascriptInterface("AndroidInterface");
        Method call = js.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(js, msg);
        shadowOf(Looper.getMainLooper()).idle();
        long deadline = System.currentTimeMillis() + 10000;
        while (bridgeThread.getCompletedTaskCount() < done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        String after = shadowOf(webView).getLastLoadedUrl();
        return after == before ? null : after;
    }

    @Test
    public void cardNotifyCoversTheWorkbench() throws Exception {
        api("cloudoffice.showCardNotify", null);
        assertTrue(UserPrefs.isWorkbenchCovered());
    }

    @Test
    public void paddingTopAnswersTheSpaceAboveThePage() throws Exception {
        String answer = api("ui.webViewPaddingTop", null);
        assertNotNull(answer);
        // one line of apps (the default) leaves 312 above the page
        assertTrue(answer, answer.startsWith("javascript:CloudHubJSBridge.callback(5,") && answer.contains("\"paddingTop\":312"));
    }

    @Test
    public void pageReadyIsNotedAndClosingTheTextShareReloadsThePage() throws Exception {
        api("runtime.jsReady", null);
        Field ready = WorkBenchFragment.class.getDeclaredField("configReady");
        ready.setAccessible(true);
        assertTrue(ready.getBoolean(workbench));

        int reloads = shadowOf(webView).getReloadInvocations();
        api("cloudoffice.textShareClosed", null);
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void textShareShowsThePagesTextInTheSharePopup() throws Exception {
        api("cloudoffice.textShare", "{\"text\":[\"Good morning\",\"Small steps count\"]}");
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertEquals("Good morning", ((TextView) popup.getContentView().findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("Small steps count", ((TextView) popup.getContentView().findViewById(R.id.tv_share_text)).getText().toString());
    }
}
