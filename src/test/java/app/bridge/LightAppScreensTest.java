package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.WebViewExpandActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SafeWebView;
import com.galvonex.ui.activity.app.HybridAppActivity;
import com.melvenix.android.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The light-app screens open with a page URL as their callers start them, and load the page in the app's own web view. */
@RunWith(RobolectricTestRunner.class)
public class LightAppScreensTest {

    @Test
    public void newsWebViewLoadsThePageInSafeWebView() throws Exception {
        LightAppPage page = LightAppPage.open();
        assertTrue(page.webView instanceof SafeWebView);
        assertEquals("Page", page.activity.getTitleBar().getTopTitleView().getText().toString());
    }

    @Test
    public void hybridAppAndPreviewScreensLoadThePage() throws Exception {
        Application app = Host.prepare();
        HybridAppActivity.startHybridApp("Hybrid", "10109", LightAppPage.URL, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        HybridAppActivity hybrid = Robolectric.buildActivity(HybridAppActivity.class, intent).setup().get();
        assertEquals(LightAppPage.URL, shadowOf((WebView) hybrid.webController.getWebView()).getLastLoadedUrl());

        WebViewExpandActivity.launch(hybrid, null, LightAppPage.URL, null, null);
        intent = shadowOf(hybrid).getNextStartedActivity();
        WebViewExpandActivity preview = Robolectric.buildActivity(WebViewExpandActivity.class, intent).setup().get();
        assertEquals(LightAppPage.URL, shadowOf((WebView) preview.webController.getWebView()).getLastLoadedUrl());
    }
}
