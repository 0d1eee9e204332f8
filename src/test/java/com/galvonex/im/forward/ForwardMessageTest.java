package com.galvonex.im.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ListView;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.melvenix.android.Background;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.dao.XTMessageDataHelper;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A stored message forwarded from its long-press menu to another chat is sent there and kept in that chat. */
@RunWith(RobolectricTestRunner.class)
public class ForwardMessageTest {

    private static String group(String id, String name, String hour) {
        return "{\"groupId\":\"" + id + "\",\"groupType\":2,\"groupName\":\"" + name + "\",\"status\":3,"
                + "\"lastMsgSendTime\":\"2026-01-02 " + hour + ":00:00\",\"participantIds\":[\"p1\",\"p2\"]}";
    }

    /** The menu's item (a grid cell around its text) with this text. */
    private static View item(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (View) view.getParent();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = item(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void forwardedMessageIsSentToTheChosenChat() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            SignedIn.as(server);
            server.answer("/xuntong/ecLite/convers/send.action",
                    "{\"success\":true,\"data\":{\"groupId\":\"g-team\",\"msgId\":\"m-900\",\"count\":1}}");
            // as the group sync parses a page and stores it
            GroupListResponse page = new GroupListResponse();
            page.decode(("{\"success\":true,\"errorCode\":0,\"data\":{\"count\":1,\"updateTime\":\"2026-01-02 10:00:00\","
                    + "\"unreadTotal\":0,\"more\":false,\"list\":[" + group("g-old", "Old", "09") + "," + group("g-team", "Team", "10") + "]}}").getBytes("UTF-8"));
            XTMessageDataHelper groups = new XTMessageDataHelper(RuntimeEnvironment.getApplication(), 0, null);
            groups.bulkSave(page.getGroups());
            groups.saveGroupsWithParticipants(page.getGroups(), true);

            // a stored text message of the old chat, long-pressed there: its menu forwards it
            Group old = page.getGroups().get(0);
            Cache.cacheMessages(old.groupId, "2026-01-02 09:00:00", Collections.singletonList(RecMessageItem.parse(new JSONObject(
                    "{\"msgId\":\"m-1\",\"groupId\":\"g-old\",\"fromUserId\":\"p1\",\"sendTime\":\"2026-01-02 09:00:00\",\"msgType\":2,\"status\":1,\"direction\":0,\"content\":\"see the plan\"}"))));
            Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                    .putExtra("groupId", old.groupId).putExtra("header", old).putExtra("title", old.groupName);
            ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, open).setup();
            ChatActivity chat = chatScreen.get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(chat.findViewById(R.id.listview).findViewById(com.melvenix.client.R.id.chatcontent_text).performLongClick());
            PopupWindow menu = shadowOf(chat.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            item(menu.getContentView(), chat.getString(R.string.longclick_menu_relay)).performClick();
            Intent pick = shadowOf(chat).getNextStartedActivity();
            chatScreen.pause();
            ForwardingSelectActivity select = Robolectric.buildActivity(ForwardingSelectActivity.class, pick).setup().get();
            ListView list = select.findViewById(R.id.person_list_view);
            for (int i = 0; i < 300 && list.getAdapter().getCount() < 4; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            int row = list.getHeaderViewsCount();
            while (!"g-team".equals(((Group) list.getAdapter().getItem(row)).groupId)) {
                row++;
            }
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            dialog.findViewById(R.id.send).performClick();

            String send = server.await("/xuntong/ecLite/convers/send.action");
            assertTrue(send, send.contains("\"groupId\":\"g-team\"") && send.contains("\"content\":\"see the plan\""));
            // the server's ack keeps the message in the target chat
            List<RecMessageItem> kept = MsgCacheItem.queryAllMsg("g-team");
            for (int i = 0; i < 300 && kept.isEmpty(); i++) {
                Thread.sleep(10);
                kept = MsgCacheItem.queryAllMsg("g-team");
            }
            assertEquals(1, kept.size());
            assertEquals("m-900", kept.get(0).msgId);
            assertEquals("see the plan", kept.get(0).content);
        }
    }
}
