package app.bridge;

import static app.bridge.LightAppPage.assertScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.ColleaguesActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.melvenix.android.Background;
import com.melvenix.android.Host;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.TitleBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Operations on the light-app screen's title bar and page. The screen hands them its title bar
 * controller, bar state, viewport listener and itself (WebViewController, TitleBarViews,
 * SchemeChecker), so each reaches the screen rather than failing for a missing controller. The
 * home-style title bar (defHomeMainTitleBar, showTopMenu) is the colleagues page's.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTitleBarTest {
    private LightAppPage page;
    private TitleBar bar;

    @Before
    public void setUp() throws Exception {
        page = LightAppPage.open();
        bar = page.activity.getTitleBar();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads), then closes its pages. */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
        LightAppPage.closeAll();
    }

    private JSONObject ok(String fun, String json) throws Exception {
        page.call(fun, json);
        JSONObject r = page.only();
        assertEquals(r.toString(), "true", r.getString("success"));
        return r;
    }

    @Test
    public void titleBarButtonsAndStyle() throws Exception {
        ok("hideWebViewTitle", "{}");
        assertEquals("", bar.getTopTitleView().getText().toString());
        ok("showOptionMenu", "{}");
        assertEquals(View.VISIBLE, bar.getTopRightBtn().getVisibility());
        ok("hideOptionMenu", "{}");
        assertEquals(View.GONE, bar.getPopUpBtn().getVisibility());
        bar.setPopUpBtnStatus(View.VISIBLE);
        ok("closePop", "{}");
        assertEquals(View.GONE, bar.getPopUpBtn().getVisibility());
        ok("changeTitleBarStyle", "{\"background\":\"#FF0000\",\"textColor\":\"#00FF00\"}");
        assertEquals(Color.GREEN, bar.getTopTitleView().getCurrentTextColor());
        ok("hideOrShowCloseBtn", "{\"visiable\":false}");
        assertEquals(View.GONE, bar.getBtn_close().getVisibility());
        ok("hideOrShowCloseBtn", "{\"visiable\":true}");
        assertEquals(View.VISIBLE, bar.getBtn_close().getVisibility());
        page.call("hideOrShowCloseBtn", "{}");
        assertEquals("false", page.last().getString("success"));
    }

    @Test
    public void titleBarShownAndHidden() throws Exception {
        ok("setWebViewTitleBar", "{\"isShow\":false}");
        assertEquals(View.GONE, bar.getVisibility());
        ok("setWebViewTitleBar", "{\"isShow\":true}");
        assertEquals(View.VISIBLE, bar.getVisibility());
        ok("hideTitlebar", "{}");
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** defTitleBar puts the page's own button on the left; a tap answers the page with its callback id. */
    @Test
    public void defTitleBarButtonAnswersItsCallbackId() throws Exception {
        ok("defTitleBar", "{\"left\":{\"type\":1,\"text\":\"Drafts\",\"visible\":1,\"callbackId\":\"cb-drafts\"}}");
        TextView left = page.activity.getLeftTextView();
        assertEquals("Drafts", left.getText().toString());
        left.performClick();
        page.await(() -> String.valueOf(page.answer()).contains("cb-drafts"));
        assertEquals("cb-drafts", page.last().getJSONObject("data").getString("callBackId"));
    }

    @Test
    public void pageOperations() throws Exception {
        int reloads = shadowOf(page.webView).getReloadInvocations();
        ok("reloadWebView", "{}");
        assertEquals(reloads + 1, shadowOf(page.webView).getReloadInvocations());
        bar.getPopUpWindow().dismiss();
        ok("resetTitlePopAndDefBack", "{}");
        assertTrue(bar.getPopUpWindow().getListView().getAdapter().getCount() > 0);
        page.webView.getSettings().setUseWideViewPort(true);
        ok("disableUseWideViewPort", "{}");
        assertFalse(page.webView.getSettings().getUseWideViewPort());
        ok("recordScreenshotsInfo", "{}");
        assertTrue(page.activity.isFullScreen);
        ok("assist", "{\"scheme\":\"https\"}");
        ok("quitCompany", "{}");
        TeamPrefs.setShowMyFileGuide(false);
        ok("gotoMyFile", "{\"tag\":\"myFile\"}");
        assertScreen(page.started(), MyFileActivity.class);
        // no home screen behind the page: nothing to switch
        page.call("switchBottomNavPage", "{\"index\":1}");
        assertEquals("false", page.last().getString("success"));
    }

    /** gotoMyFile called with no arguments fails, and the page gets that one answer only. */
    @Test
    public void failedCallIsAnsweredOnce() throws Exception {
        page.call("gotoMyFile", null);
        assertEquals("false", page.only().getString("success"));
    }

    /** With the home screen behind the page, switchBottomNavPage shows the tab the page names. */
    @Test
    public void switchBottomNavPageShowsTheHomeTab() throws Exception {
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, new Intent(page.activity, HomeMainFragmentActivity.class)).setup().get();
        try {
            page = LightAppPage.open();
            ok("switchBottomNavPage", "{\"index\":2}");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(home.getSupportFragmentManager().findFragmentByTag("home_tab_application").isVisible());
            page.call("switchBottomNavPage", "{\"index\":4}");
            assertEquals("false", page.last().getString("success"));
        } finally {
            HomeMainFragmentActivity.finishHomeMainActivity();
        }
    }

    /**
     * defHomeMainTitleBar and showTopMenu drive a home-style title bar, which the colleagues page
     * (ColleaguesActivity's fellow page) gives its web view; the light-app screen has none.
     */
    @Test
    public void homeTitleBarAndTopMenuOfTheColleaguesPage() throws Exception {
        Host.prepare();
        ColleaguesActivity screen = Robolectric.buildActivity(ColleaguesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) ((SimpleWebView) screen.findViewById(R.id.wv_simple_webview)).getWebView();
        CommonTitleBar title = screen.findViewById(R.id.common_titlebar);
        String answer = xuntong(web, "defHomeMainTitleBar", "{\"title\":{\"text\":\"Fellows\",\"visible\":true}}");
        assertTrue(answer, answer.contains("\"success\":\"true\""));
        assertEquals("Fellows", title.getTitle().toString());

        xuntong(web, "showTopMenu", "{\"menuList\":[{\"text\":\"Sales\",\"title\":\"Sales team\",\"callBackId\":\"cb-sales\"}]}");
        title.getTitleView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        PopupWindow menu = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        RecyclerView items = menu.getContentView().findViewById(com.aldemex.vvsdk.R.id.recyclerView);
        items.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 720, 1280);
        items.getChildAt(0).findViewById(R.id.tv_name).performClick();
        page.await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("cb-sales"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"callBackId\":\"cb-sales\""));
        assertEquals("Sales team", title.getTitle().toString());
    }

    /** The page's call as "xuntong:FUN:7:JSON" in the given web view; returns the last answer after it ran. */
    private String xuntong(WebView web, String fun, String json) throws Exception {
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xuntong:" + fun + ":7:" + java.net.URLEncoder.encode(json, "UTF-8")));
        String before = shadowOf(web).getLastEvaluatedJavascript();
        page.await(() -> shadowOf(web).getLastEvaluatedJavascript() != before);
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void confirmAnswersTheUsersChoice() throws Exception {
        page.call("confirm", "{\"title\":\"Delete\",\"content\":\"Delete the draft?\",\"okStr\":\"Delete\",\"cancelStr\":\"Keep\"}");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Delete the draft?", ((TextView) d.findViewById(R.id.mydialog_content)).getText().toString());
        d.findViewById(R.id.mydialog_btn_right).performClick();
        page.await(() -> page.answer() != null);
        assertTrue(page.last().getJSONObject("data").getBoolean("ok"));
    }

    @Test
    public void closeFinishesTheScreen() throws Exception {
        page.call("close", "{}");
        assertTrue(page.activity.isFinishing());
    }

    /** A light app's storage.clear empties that app's stored values. */
    @Test
    public void storageClear() throws Exception {
        page = LightAppPage.openApp("app-77");
        page.api("storage.setItem", "{\"key\":\"k1\",\"value\":\"v-one\"}");
        assertTrue(page.api("storage.clear", "{}").contains("\"success\":\"true\""));
        assertFalse(page.api("storage.getItem", "{\"key\":\"k1\"}").contains("v-one"));
    }
}
