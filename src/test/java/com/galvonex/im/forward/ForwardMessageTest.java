package com.galvonex.im.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.XTMessageAdapter;
import com.galvonex.contact.ThirstIntentToPersonContactActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.dao.XTMessageDataHelper;

import app.im.service.ImManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A stored message forwarded from its long-press menu to a colleague is sent to them; the forwarding screen's header offers its other targets. */
@RunWith(RobolectricTestRunner.class)
public class ForwardMessageTest {

    private static String group(String id, String name, String hour) {
        return "{\"groupId\":\"" + id + "\",\"groupType\":2,\"groupName\":\"" + name + "\",\"status\":3,"
                + "\"lastMsgSendTime\":\"2026-01-02 " + hour + ":00:00\",\"participantIds\":[\"p1\",\"p2\"]}";
    }

    private static boolean lists(ListView list, String groupId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Group && groupId.equals(((Group) item).groupId)) return true;
        }
        return false;
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void forwardedMessageIsSentToTheChosenColleague() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            SignedIn.as(server);
            server.answer("/xuntong/ecLite/convers/send.action",
                    "{\"success\":true,\"data\":{\"groupId\":\"g-ann\",\"msgId\":\"m-900\",\"count\":1}}");
            // as the group sync parses a page and stores it
            GroupListResponse page = new GroupListResponse();
            page.decode(("{\"success\":true,\"errorCode\":0,\"data\":{\"count\":1,\"updateTime\":\"2026-01-02 10:00:00\",\"unreadTotal\":0,\"more\":false,\"list\":["
                    + "{\"groupId\":\"g-old\",\"groupType\":2,\"groupName\":\"Old\",\"status\":3,\"participantIds\":[\"p1\",\"p2\"]}]}}").getBytes("UTF-8"));
            new XTMessageDataHelper(RuntimeEnvironment.getApplication(), 0, null).bulkSave(page.getGroups());
            // as PersonSyncManager stores a synced colleague
            PersonCacheDao2.getInstance().bulkUpsert(Collections.singletonList(SynPerson.fromJson(
                    "{\"id\":\"p2\",\"name\":\"Ann\",\"status\":3,\"sortLetter\":\"A\",\"sortLetterSort\":\"A\"}").toCotentValues(true)), true, false, true);

            // a stored text message of the chat, long-pressed there: its menu forwards it
            Group old = page.getGroups().get(0);
            Cache.cacheMessages(old.groupId, "2026-01-02 09:00:00", Collections.singletonList(RecMessageItem.parse(new JSONObject(
                    "{\"msgId\":\"m-1\",\"groupId\":\"g-old\",\"fromUserId\":\"p1\",\"sendTime\":\"2026-01-02 09:00:00\",\"msgType\":2,\"status\":1,\"direction\":0,\"content\":\"see the plan\"}"))));
            Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                    .putExtra("groupId", old.groupId).putExtra("header", old).putExtra("title", old.groupName);
            ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, open).setup();
            ChatActivity chat = chatScreen.get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(chat.findViewById(R.id.listview).findViewById(com.melvenix.client.R.id.chatcontent_text).performLongClick());
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            ShadowAlertDialog items = shadowOf(menu);
            int relay = 0;
            while (!XTMessageAdapter.LONGCLICK_MENU_RELAY.contentEquals(items.getItems()[relay])) relay++;
            items.clickOnItem(relay);
            Intent pick = shadowOf(chat).getNextStartedActivity();
            chatScreen.pause();
            PersonContactsSelectActivity select = Robolectric.buildActivity(PersonContactsSelectActivity.class, pick).setup().get();
            ListView list = select.findViewById(R.id.person_list_view);
            for (int i = 0; i < 300 && list.getAdapter().getCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            int ann = 0; // colleagues that an earlier test stored may stand beside her
            while (!"Ann".equals(list.getAdapter().getItem(ann))) ann++;
            // the list's index holds the colleagues' letters
            assertTrue(Arrays.asList(((SectionIndexer) list.getAdapter()).getSections()).contains("A"));
            list.performItemClick(list.getAdapter().getView(ann, null, list), ann, ann);
            select.findViewById(R.id.confirm_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            dialog.findViewById(R.id.send).performClick();

            String send = server.await("/xuntong/ecLite/convers/send.action");
            assertTrue(send, send.contains("\"toUserId\":\"p2\"") && send.contains("\"content\":\"see the plan\""));
            // the server's ack keeps the message in the chat with her
            List<RecMessageItem> kept = MsgCacheItem.queryAllMsg("g-ann");
            for (int i = 0; i < 300 && kept.isEmpty(); i++) {
                Thread.sleep(10);
                kept = MsgCacheItem.queryAllMsg("g-ann");
            }
            assertEquals(1, kept.size());
            assertEquals("m-900", kept.get(0).msgId);
        }
    }

    @Test
    public void forwardingHeaderOffersANewChatAGroupAndTheFileHelper() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            SignedIn.as(server);
            GroupListResponse page = new GroupListResponse();
            page.decode(("{\"success\":true,\"errorCode\":0,\"data\":{\"count\":1,\"updateTime\":\"2026-01-02 10:00:00\","
                    + "\"unreadTotal\":0,\"more\":false,\"list\":[" + group("g-team", "Team", "10") + "]}}").getBytes("UTF-8"));
            new XTMessageDataHelper(RuntimeEnvironment.getApplication(), 0, null).bulkSave(page.getGroups());
            // text shared from another app, as the share entry hands it on
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see the plan")
                    .setClass(RuntimeEnvironment.getApplication(), ThirstIntentToPersonContactActivity.class);
            ThirstIntentToPersonContactActivity entry = Robolectric.buildActivity(ThirstIntentToPersonContactActivity.class, share).setup().get();
            ForwardingSelectActivity select = Robolectric.buildActivity(ForwardingSelectActivity.class,
                    shadowOf(entry).getNextStartedActivity()).setup().get();
            ListView list = select.findViewById(R.id.person_list_view);
            for (int i = 0; i < 300 && !lists(list, "g-team"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10); // the chats load on a thread of their own
            }
            assertTrue(lists(list, "g-team"));
            select.findViewById(R.id.create_new_chat_layout).performClick();
            assertEquals(PersonContactsSelectActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
            select.findViewById(R.id.group_layout).performClick();
            assertEquals(GroupSelectListActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
            select.findViewById(R.id.message_lxr_filehelper_layout).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ForwardDialog);
        }
    }

    /** Two messages forwarded one by one to a colleague, with a note typed in the forward dialog, send the note once after them. */
    @Test
    public void noteOfAOneByOneForwardIsSentOnce() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            ImManager.getInstance().startConnection(); // as the app does when it comes to the foreground signed in
            server.answer("/xuntong/ecLite/convers/send.action",
                    "{\"success\":true,\"data\":{\"groupId\":\"g-cy\",\"msgId\":\"m-902\",\"count\":1}}");
            List<SendMessageItem> texts = new ArrayList<>();
            for (String text : new String[] {"first plan", "second plan"}) {
                texts.add(SendMessageItem.changeFromRecMessageItem(RecMessageItem.parse(new JSONObject(
                        "{\"msgId\":\"m-" + text.charAt(0) + "\",\"groupId\":\"g-old\",\"fromUserId\":\"p1\",\"sendTime\":\"2026-01-02 09:00:00\",\"msgType\":2,\"status\":1,\"direction\":0,\"content\":\"" + text + "\"}"))));
            }
            PersonDetail cy = new PersonDetail();
            cy.id = "p-cy";
            cy.name = "Cy";
            Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
            // as the group picker hands several messages to be sent one by one
            ForwardDialog dialog = ForwardDialogHelper.createDialog(picker, Collections.<ForwardTarget>singletonList(cy),
                    new Intent().putExtra("BundleShareManyMsgAlone", (Serializable) texts));
            ((EditText) dialog.findViewById(R.id.extra_forward_text)).setText("please read");
            dialog.findViewById(R.id.send).performClick();

            server.await("second plan");
            server.await("please read");
            Background.settle();
            int notes = 0;
            for (String request : server.requests) {
                if (request.contains("please read")) notes++;
            }
            assertEquals(1, notes);
        }
    }

    /** A message forwarded to a colleague whose details are not stored yet opens the chat with them once sent. */
    @Test
    public void forwardToAColleagueNotStoredOpensTheChat() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("/xuntong/ecLite/convers/send.action",
                    "{\"success\":true,\"data\":{\"groupId\":\"g-bo\",\"msgId\":\"m-901\",\"count\":1}}");
            SendMessageItem text = SendMessageItem.changeFromRecMessageItem(RecMessageItem.parse(new JSONObject(
                    "{\"msgId\":\"m-2\",\"groupId\":\"g-old\",\"fromUserId\":\"p1\",\"sendTime\":\"2026-01-02 09:00:00\",\"msgType\":2,\"status\":1,\"direction\":0,\"content\":\"see the plan\"}")));
            Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
            // as ShareTargetSelector forwards to the one person picked; no row of "p-bo" is stored
            ActivityIntentTools.forwardToPerson(picker, text, "p-bo", null, null, null, 0, false);
            server.await("/xuntong/ecLite/convers/send.action");
            Intent chat = null;
            for (int i = 0; i < 300 && chat == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                chat = shadowOf(picker).getNextStartedActivity();
            }
            assertNotNull(chat);
            assertEquals(com.dornemex.eas.eclite.ui.ChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("p-bo", chat.getStringExtra("userId"));
            assertEquals("g-bo", chat.getStringExtra("groupId"));
        }
    }
}
