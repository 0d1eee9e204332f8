package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.galvonex.ui.activity.app.WorkTableActivity;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.Host;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.client.R;

import app.push.connection.WebSocketManager;
import app.route.handler.ActivityRouteHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The workbench's own bridge operations, called by a page in the workbench's web view
 * (WorkBenchFragment in the screen that the cloudhub://workTable route opens), as its bridge
 * script calls them: "cloudhub://NS:5/FUN?JSON" through the page's AndroidInterface.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchPageTest {
    private LightAppPage page;

    @Before
    public void openWorkbench() throws Exception {
        Application host = Host.prepare();
        new ActivityRouteHandler().launch(host, "cloudhub://workTable", 0, null, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<WorkTableActivity> screen = Robolectric.buildActivity(WorkTableActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        page = new LightAppPage(screen, (WebView) ((SimpleWebView) screen.get().findViewById(R.id.swv_webview)).getWebView());
    }

    /** Waits for the background work that the test started (requests, tasks, image loads), then closes its pages. */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
        LightAppPage.closeAll();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void appListChangeShowsTheNewAppOnTheOpenWorkbench() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            new PortalModelCache("").deleteAll(); // no apps stored yet
            openWorkbench();
            Background.settle(); // its first load of the apps has ended
            server.answer("/lightapp/V8/userPanelApps", "{\"success\":true,\"data\":{\"apps\":["
                    + "{\"appId\":\"10201\",\"appName\":\"Orders\",\"appType\":2}]}}");
            // the long channel's "app list changed" command, as its socket hands it on
            WebSocketManager.getInstance().handleMessage("{\"cmd\":\"appSub\",\"lastUpdateTime\":\"2099-01-01 00:00:00\"}");
            SignedIn.waitFor(() -> shows(page.screen.getWindow().getDecorView(), "Orders"));
        }
    }

    @Test
    public void cardNotifyCoversTheWorkbench() throws Exception {
        page.api("cloudoffice.showCardNotify", null);
        assertTrue(UserPrefs.isWorkbenchCovered());
    }

    @Test
    public void paddingTopAnswersTheSpaceAboveThePage() throws Exception {
        String answer = page.api("ui.webViewPaddingTop", null);
        assertNotNull(answer);
        // one line of apps (the default) leaves 312 above the page
        assertTrue(answer, answer.startsWith("javascript:CloudHubJSBridge.callback(5,") && answer.contains("\"paddingTop\":312"));
    }

    @Test
    public void closingTheTextShareReloadsThePage() throws Exception {
        int reloads = shadowOf(page.webView).getReloadInvocations();
        page.api("cloudoffice.textShareClosed", null);
        assertEquals(reloads + 1, shadowOf(page.webView).getReloadInvocations());
    }

    @Test
    public void textShareShowsThePagesTextInTheSharePopup() throws Exception {
        page.api("cloudoffice.textShare", "{\"text\":[\"Good morning\",\"Small steps count\"]}");
        PopupWindow popup = shadowOf(page.screen.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertEquals("Good morning", ((TextView) popup.getContentView().findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("Small steps count", ((TextView) popup.getContentView().findViewById(R.id.tv_share_text)).getText().toString());
    }
}
