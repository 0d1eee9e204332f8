package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldemex.ui.fragment.CalendarFragment;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.WebViewExpandActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SafeWebView;
import com.galvonex.ui.activity.app.HybridAppActivity;
import com.melvenix.android.Background;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The light-app screens open with a page URL as their callers start them, and load the page in the app's own web view. */
@RunWith(RobolectricTestRunner.class)
public class LightAppScreensTest {

    /** Waits for the background work that the test started (requests, tasks, image loads), then closes its pages. */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
        LightAppPage.closeAll();
    }

    @Test
    public void newsWebViewLoadsThePageInSafeWebView() throws Exception {
        LightAppPage page = LightAppPage.open();
        assertTrue(page.webView instanceof SafeWebView);
        assertEquals("Page", page.activity.getTitleBar().getTopTitleView().getText().toString());
    }

    /**
     * A plain page, once loaded, gets the bridge script that the screen inserts and the app serves
     * from its assets; the script's call comes back with one answer to its handleMessageFromXT.
     */
    @Test
    public void plainPageGetsTheBridgeScriptAndOneAnswer() throws Exception {
        LightAppPage page = LightAppPage.open();
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onPageFinished(page.webView, LightAppPage.URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.loaded(), page.loaded().contains("src='./cloudhub-js-bridge-android.js'"));
        WebResourceResponse served = client.shouldInterceptRequest(page.webView, "https://light.test/app/cloudhub-js-bridge-android.js");
        String script = new String(served.getData().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : new String[]{"'xuntong:' + name + ':' + id", "handleMessageFromXT:", "AndroidInterface.call('cloudhub://'", "callback:", "trigger:"}) {
            assertTrue(part, script.contains(part));
        }
        page.call("getNetworkType", "{}");
        assertEquals("true", page.only().getString("success"));
    }

    /**
     * A page asks for a local file by a yzjLocalResource URL: the screen's web view client serves a
     * picture that the app keeps for pages by its name, but no file of the app's private data folder
     * (here the settings file that the page's own call had the app write) by its path.
     */
    @Test
    public void localResourceServesPicturesButNoPrivateDataFile() throws Exception {
        LightAppPage page = LightAppPage.open();
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3};
        Files.write(new File(LocalFileUtils.localFilePath, "photo.jpg").toPath(), picture);
        WebResourceResponse served = client.shouldInterceptRequest(page.webView, "yzjLocalResource://img?id=photo.jpg");
        assertArrayEquals(picture, served.getData().readAllBytes());

        page.call("notifyScheduleToSync", "{\"sync\":false}");
        File settings = new File(page.activity.getDataDir(), "shared_prefs/" + CalendarFragment.PREFS_NAME + ".xml");
        assertTrue(settings.isFile());
        assertNull(client.shouldInterceptRequest(page.webView, "yzjLocalResource://img?id=" + settings.getAbsolutePath()));
    }

    /**
     * A hybrid app opens as startHybridApp opens it: its screen holds HybridAppFragment, which asks
     * the app's server for the app and loads the page in its own web view; a page's calls are
     * answered there and act on the fragment's title bar and on the screen (the swipe to close).
     * Turned, it keeps the page and tells it. The preview screen opens from it with the page too.
     */
    @Test
    public void hybridAppShowsItsPageInTheFragmentAndAnswersItsCalls() throws Exception {
        String before = AppConfig.openEndpoint;
        try (RecordingServer server = new RecordingServer()) {
            server.answer("getEnableHybridApp", "{\"success\":true,\"data\":{\"appIndex\":\"https://light.test/app/start.html\"}}");
            AppConfig.openEndpoint = server.url();
            LightAppPage page = LightAppPage.openApp("10109");
            assertTrue(server.await("getEnableHybridApp").contains("\"appId\":\"10109\""));
            page.await(() -> LightAppPage.URL.equals(page.loaded()));
            assertEquals(LightAppPage.URL, page.loaded());
            HybridAppActivity hybrid = (HybridAppActivity) page.screen;
            TitleBar titleBar = hybrid.findViewById(R.id.titlebar);
            assertEquals("App", titleBar.getTopTitleView().getText().toString());

            page.call("setWebViewTitle", "{\"title\":\"Orders\"}");
            assertEquals("true", page.last().getString("success"));
            assertEquals("Orders", titleBar.getTopTitleView().getText().toString());
            MotionEvent edge = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 300, 0);
            assertTrue(hybrid.getSwipeBackLayout().onInterceptTouchEvent(edge));
            page.call("switchSwipeBack", "{\"open\":false}");
            assertEquals("true", page.last().getString("success"));
            assertFalse(hybrid.getSwipeBackLayout().onInterceptTouchEvent(edge));
            // the phone turned: the screen keeps its page and its fragment tells the page
            RuntimeEnvironment.setQualifiers("+land");
            page.controller.configurationChange();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(page.loaded(), page.loaded().startsWith("javascript:CloudHubJSBridge.trigger('orientationChange',{\"orientation\":\"landscape\""));

            WebViewExpandActivity.launch(hybrid, null, LightAppPage.URL, null, null);
            Intent intent = shadowOf(hybrid).getNextStartedActivity();
            WebViewExpandActivity preview = Robolectric.buildActivity(WebViewExpandActivity.class, intent).setup().get();
            assertEquals(LightAppPage.URL, shadowOf((WebView) preview.webController.getWebView()).getLastLoadedUrl());
        } finally {
            AppConfig.openEndpoint = before;
        }
    }
}
