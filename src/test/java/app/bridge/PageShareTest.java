package app.bridge;

import static app.bridge.LightAppPage.assertScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import app.im.service.ImManager;

import com.aldemex.event.ShareSelectedUserIdsEvent;
import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.melvenix.android.Background;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.ui.baseview.impl.MenuItem2;
import com.melvenix.android.util.BusProvider;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Operations that share from the page or hand on to another app. Within the app (share to a
 * colleague) the page gets the people picked; WeChat, QQ and Weibo are stand-ins here that
 * report "not installed", so what the page sees is the app's answer without them.
 */
@RunWith(RobolectricTestRunner.class)
public class PageShareTest {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private LightAppPage page;

    @Before
    public void setUp() throws Exception {
        page = LightAppPage.open();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads), then closes its pages. */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
        LightAppPage.closeAll();
    }

    /** share opens the forwarding picker; the people the user sends to come back to the page. */
    @Test
    public void shareToColleaguesAnswersThePeoplePicked() throws Exception {
        assertEquals(null, page.call("share", "{\"shareType\":\"3\",\"title\":\"Q3 report\",\"content\":\"Numbers\",\"webpageUrl\":\"https://light.test/q3\"}"));
        Intent picker = page.started();
        assertScreen(picker, ForwardingSelectActivity.class);
        assertEquals("Q3 report", picker.getStringExtra("title"));
        // the share dialog, once sent, tells the screen whom it went to
        BusProvider.getInstance().post(new ShareSelectedUserIdsEvent("", new String[]{"p-1", "p-2"}));
        page.await(() -> page.answer() != null);
        assertTrue(page.answer(), page.answer().contains("[\"p-1\",\"p-2\"]"));
    }

    /** A text shared from the page to a colleague picked in the forwarding picker is sent with that text. */
    @Test
    public void sharedTextIsSentToTheColleaguePicked() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            SignedIn.as(server);
            ImManager.getInstance().startConnection(); // as the app does when it comes to the foreground signed in
            // as PersonSyncManager stores a synced colleague
            PersonCacheDao2.getInstance().bulkUpsert(Collections.singletonList(SynPerson.fromJson(
                    "{\"id\":\"p-share\",\"name\":\"Zoe\",\"status\":3}").toCotentValues(true)), true, false, true);
            page.call("share", "{\"shareType\":\"1\",\"text\":\"Join us\"}");
            Intent picker = page.started();
            assertScreen(picker, ForwardingSelectActivity.class);
            // the picker's colleague row hands the share on with the person's id (ForwardingSelectFragment.forwardToPerson)
            Intent choice = new Intent(picker).putExtra("selectedPersonId", "p-share").setClass(RuntimeEnvironment.getApplication(), DialogShareChoiceActivity.class);
            Robolectric.buildActivity(DialogShareChoiceActivity.class, choice).setup();
            ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();
            SignedIn.waitFor(() -> server.requests.toString().contains("/ecLite/convers/send.action"));
            String send = server.await("/xuntong/ecLite/convers/send.action");
            assertTrue(send, send.contains("\"content\":\"Join us\""));
        }
    }

    /** socialShare with one way allowed shares that way at once; a text message is answered with it. */
    @Test
    public void socialShareBySms() throws Exception {
        page.call("socialShare", "{\"shareWay\":\"sms\",\"shareType\":1,\"shareContent\":\"{\\\"text\\\":\\\"Join us\\\"}\"}");
        page.await(() -> page.answer() != null);
        assertEquals("sms", page.last().getJSONObject("data").getString("shareWay"));
    }

    @Test
    public void screenShareCancelledIsUserCancel() throws Exception {
        page.call("screenShare", "{\"shareWay\":\"wechat,weibo\"}");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.share_other_cancel).performClick();
        page.await(() -> page.answer() != null);
        JSONObject r = page.last();
        assertEquals("false", r.getString("success"));
        assertEquals(page.activity.getString(R.string.user_cancel), r.getString("error"));
    }

    /** Without WeChat: the mini program can't open (error answer), a share only toasts, a payment toasts and fails. */
    @Test
    public void weChatOperationsWithoutWeChat() throws Exception {
        page.call("launchMiniprogram", "{\"userName\":\"gh_1\",\"path\":\"pages/index\"}");
        assertEquals(page.activity.getString(R.string.toast_56), page.last().getString("error"));
        page.call("shareMiniprogram", "{\"webpageUrl\":\"https://light.test\",\"userName\":\"gh_1\",\"path\":\"pages/index\",\"title\":\"T\",\"thumbData\":\"" + PNG + "\"}");
        page.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(page.activity.getString(R.string.toast_56), ShadowToast.getTextOfLatestToast());
        page.call("wxPay", "{\"partnerId\":\"p1\",\"prepayId\":\"wx-prepay-1\",\"timestamp\":1700000000,\"nonceStr\":\"n\",\"package\":\"Sign=WXPay\",\"signType\":\"MD5\",\"paySign\":\"s\"}");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("false", page.last().getString("success"));
        assertEquals(40101, page.last().getInt("errorCode"));
    }

    /** constructionSiteShare shares the page's image: none given is an error, one given opens the share dialog. */
    @Test
    public void constructionSiteShareImage() throws Exception {
        page.call("constructionSiteShare", "{\"title\":\"Site\"}");
        assertEquals("imageData == null", page.last().getString("error"));
        page.call("constructionSiteShare", "{\"title\":\"Site\",\"imageData\":\"data:image/png;base64," + PNG + "\"}");
        page.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** gotoApp hands the page's link, with its query as extras, to the app that handles it. */
    @Test
    public void gotoAppStartsTheOtherApp() throws Exception {
        page.call("gotoApp", "{\"data\":\"otherapp://p?appName=Other&id=7\"}");
        assertEquals("true", page.last().getString("success"));
        Intent i = org.robolectric.Shadows.shadowOf(page.activity).getNextStartedActivity();
        assertEquals("otherapp://", String.valueOf(i.getData()));
        assertEquals("7", i.getStringExtra("id"));
        page.call("gotoApp", "{}");
        assertEquals("false", page.last().getString("success"));
    }

    /** Shared from the title bar's menu to the company circle, a page whose address carries the user's login ticket goes out without the ticket. */
    @Test
    public void titleBarShareLeavesOutTheLoginTicket() throws Exception {
        // the company-circle client is installed
        ComponentName circle = new ComponentName("com.melvenix.weibo", "com.melvenix.weibo.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("melvenix");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(circle);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(circle, filter);
        page.webView.loadUrl(LightAppPage.URL + "?ticket=T-menu-31");
        page.activity.getTitleBar().getPopUpBtn().performClick();
        ListView menu = page.activity.getTitleBar().getPopUpWindow().getListView();
        int share = 0;
        while (!page.activity.getString(R.string.webview_share).equals(((MenuItem2) menu.getAdapter().getItem(share)).title)) share++;
        menu.performItemClick(menu.getChildAt(share), share, share);
        shadowOf(Looper.getMainLooper()).idle();
        // the circle is the only way the menu's share offers here, so it goes there at once
        Intent sent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("melvenix", sent.getData().getScheme());
        assertTrue(String.valueOf(sent.getData()), !String.valueOf(sent.getData()).contains("T-menu-31"));
    }
}
