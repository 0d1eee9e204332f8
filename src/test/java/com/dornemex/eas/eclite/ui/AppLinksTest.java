package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import app.bridge.LightAppPage;
import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.ui.activity.TodoActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.melvenix.android.ui.fragment.AccountFragmentsTest;
import com.melvenix.android.ui.fragment.TimeLineBodyFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own cloudhub:// links open their screens: from a light-app page and from a chat's share cards. */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    @After
    public void settle() throws InterruptedException {
        Background.settle();
        LightAppPage.closeAll();
    }

    @Test
    public void pageRouteOpensTodoTabAndChat() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            ChatMediaTest.storeGroup("g-link");
            LightAppPage page = LightAppPage.open();
            page.call("commonRoute", "{\"uri\":\"cloudhub://todolist?type=done\"}");
            Intent todo = opens(page.started(), TodoActivity.class);
            TodoActivity tabs = Robolectric.buildActivity(TodoActivity.class, todo).setup().get();
            assertEquals(View.VISIBLE, tabs.findViewById(R.id.line_todofinished).getVisibility());
            page.call("commonRoute", "{\"uri\":\"cloudhub://chat?groupId=g-link\"}");
            Intent chat = opens(page.started(), ChatActivity.class);
            ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
            assertTrue(ChatMediaTest.texts(screen.getWindow().getDecorView()).contains("Team"));
        }
    }

    @Test
    public void pageRouteOpensAColleaguesPageAndAFriendRequest() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("getPersonInfoById", "{\"success\":true,\"data\":[{\"id\":\"p-kim\",\"name\":\"Kim Park\",\"status\":3,"
                    + "\"orgInfo\":[{\"orgId\":\"o-5\",\"orgName\":\"Sales\"}],\"contact\":[{\"name\":\"Mobile\",\"type\":\"P\",\"value\":\"13800000007\"}]}]}");
            LightAppPage page = LightAppPage.open();
            page.call("commonRoute", "{\"uri\":\"cloudhub://personinfo?id=p-kim\"}");
            XTUserInfoFragmentNewActivity colleague = openPerson(page);
            String rows = ChatMediaTest.texts(colleague.findViewById(R.id.user_info_listview));
            assertTrue(rows, rows.contains("Kim Park|") && rows.contains("Sales|") && rows.contains("13800000007|"));
            // the page with those details stays out of screenshots and the recent-apps preview
            assertTrue((colleague.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
            assertFalse(colleague.findViewById(R.id.ll_extfriend_apply_accept).isShown() || colleague.findViewById(R.id.ll_extfriend_apply_reject).isShown());
            // an outside contact who asked to be a friend: the server names the request
            server.answer("getextpersonsbyextids", "{\"success\":true,\"data\":[{\"id\":\"w-lee_ext\",\"wbUserId\":\"w-lee\",\"name\":\"Lee\",\"status\":3}]}");
            server.answer("getExtUserAcceptDetail", "{\"success\":true,\"data\":{\"status\":2,\"msgList\":[{\"msgId\":\"r1\",\"fromUserId\":\"w-lee\",\"msg\":\"Hi\"}]}}");
            page.call("commonRoute", "{\"uri\":\"cloudhub://personinfo?id=w-lee_ext\"}");
            XTUserInfoFragmentNewActivity request = openPerson(page);
            assertTrue(request.findViewById(R.id.ll_extfriend_apply_accept).isShown() && request.findViewById(R.id.ll_extfriend_apply_reject).isShown());
        }
    }

    /** The person's page that the route started opens and takes the server's answers. */
    private static XTUserInfoFragmentNewActivity openPerson(LightAppPage page) throws InterruptedException {
        Intent link = opens(page.started(), XTUserInfoFragmentNewActivity.class);
        XTUserInfoFragmentNewActivity screen = Robolectric.buildActivity(XTUserInfoFragmentNewActivity.class, link).setup().get();
        Background.settle();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void chatShareCardsOpenStatusAndAppDetail() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server);
             AutoCloseable host = AccountFragmentsTest.weiboHost()) {
            ChatActivity chat = openChatWithCard("g-status", "cloudhub://status?id=s7");
            server.answer("statuses/show/s7.json", "{\"id\":\"s7\",\"text\":\"Quarter closed\",\"user\":{\"id\":\"u2\",\"screen_name\":\"Ann\"}}");
            Intent status = opens(shadowOf(chat).getNextStartedActivity(), TimeLineBodyFragmentActivity.class);
            TimeLineBodyFragmentActivity body = Robolectric.buildActivity(TimeLineBodyFragmentActivity.class, status).setup().get();
            // the status is loaded by the id of the link and shown
            SignedIn.waitFor(() -> ChatMediaTest.texts(body.getWindow().getDecorView()).contains("Quarter closed"));
            chat = openChatWithCard("g-app", "cloudhub://appdetail?appid=a42&appname=Expenses");
            server.answer("getLightInfo", "{\"success\":true,\"data\":{\"appId\":\"a42\",\"appName\":\"Expenses\",\"appDesc\":\"Claims and receipts\"}}");
            Intent app = opens(shadowOf(chat).getNextStartedActivity(), AppDetailActivity.class);
            AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, app).setup().get();
            assertTrue(ChatMediaTest.texts(detail.getWindow().getDecorView()).contains("Expenses"));
            // the app is looked up by the id of the link, and the server's details are shown under its name
            assertTrue(server.await("getLightInfo").contains("\"appId\":\"a42\""));
            SignedIn.waitFor(() -> ChatMediaTest.texts(detail.getWindow().getDecorView()).contains("Claims and receipts"));
            assertTrue(ChatMediaTest.texts(detail.getWindow().getDecorView()).contains("Expenses"));
        }
    }

    /** The started link resolves, as Android resolves it, to the screen. */
    private static Intent opens(Intent link, Class<?> screen) {
        assertNotNull("nothing opened", link);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(String.valueOf(link), screen.getName(), info == null ? null : info.activityInfo.name);
        return link;
    }

    /** A colleague's share card with the link arrives in the chat, which is opened and the card tapped. */
    private static ChatActivity openChatWithCard(String groupId, String link) throws Exception {
        ChatMediaTest.storeGroup(groupId);
        JSONObject param = new JSONObject().put("title", "Shared").put("content", "from Ann").put("appName", "Hub").put("webpageUrl", link);
        JSONObject msg = new JSONObject().put("msgId", "m-" + groupId).put("fromUserId", "u2").put("sendTime", "2026-01-01 10:00:00")
                .put("content", "Shared").put("msgType", 7).put("status", 1).put("direction", 0).put("param", param);
        List<RecMessageItem> items = new ArrayList<>();
        items.add(RecMessageItem.parse(msg));
        Cache.saveMessagesBatch(groupId, "2026-01-01 10:00:00", items);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", groupId)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = chat.findViewById(R.id.listview);
        View row = list.getChildAt(list.getChildCount() - 1);
        String shown = ChatMediaTest.texts(row); // the card shows its title, text and picture
        assertTrue(shown, shown.contains("Shared|from Ann|") && row.findViewById(R.id.share_app_img).isShown());
        View card = row.findViewById(R.id.layout_chatcontent);
        card.performClick();
        return chat;
    }
}
