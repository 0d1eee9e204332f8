package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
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
            Intent app = opens(shadowOf(chat).getNextStartedActivity(), AppDetailActivity.class);
            AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, app).setup().get();
            assertTrue(ChatMediaTest.texts(detail.getWindow().getDecorView()).contains("Expenses"));
            assertTrue(server.await("a42").contains("a42"));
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
        View card = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.layout_chatcontent);
        card.performClick();
        return chat;
    }
}
