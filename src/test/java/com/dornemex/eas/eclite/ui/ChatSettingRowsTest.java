package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The group chat's settings (opened from the chat's title bar, or a new group's set-name row): each row does its job. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingRowsTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    private static ChatActivity chat;

    private static ChatSettingActivity open() throws Exception {
        ChatMediaTest.storeGroup();
        chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "g1")).setup().get();
        chat.getTitleBar().getTopRightBtn().performClick();
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void toastSays(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nameRowOpensTheGroupNameEditor() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            ChatSettingActivity settings = open();
            settings.findViewById(R.id.groupNameContainer).performClick();
            Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
            assertEquals(ChatSettingGroupNameModifyActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void markAllAsReadRowSendsItsRequest() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            open().findViewById(R.id.groupMaskAsReaded).performClick();
            server.await("/markAllRead.action");
            toastSays("已标识为已读");
        }
    }

    @Test
    public void notificationsRowTurnsTheGroupsPushOff() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            open().findViewById(R.id.enable_push).performClick();
            assertTrue(server.await("/togglePush.action").endsWith("groupId=g1&status=0"));
            toastSays("已关闭推送消息");
            assertFalse(Cache.loadGroup("g1").isEnablePush());
        }
    }

    @Test
    public void saveRowSavesTheGroupToTheContacts() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            open().findViewById(R.id.enable_collect).performClick();
            assertTrue(server.await("/toggleFavorite.action").endsWith("groupId=g1&status=1"));
            waitFor(() -> Cache.loadGroup("g1").isCollected());
        }
    }

    @Test
    public void clearHistoryRowOnceConfirmedClearsTheMessages() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            open().findViewById(R.id.delGroupRecord).performClick();
            confirm();
            server.await("/delGroupRecord");
            toastSays("已清除");
        }
    }

    @Test
    public void leaveRowOnceConfirmedLeavesTheGroupAndClosesTheChat() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            ChatSettingActivity settings = open();
            settings.findViewById(R.id.logoutGroup).performClick();
            confirm();
            server.await("/delGroupUser.action");
            waitFor(settings::isFinishing);
            assertTrue(chat.isFinishing());
        }
    }

    @Test
    public void newGroupsSetNameRowOpensTheSettings() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            ChatMediaTest.storeGroup();
            Cache.cacheMessages("g1", "2026-01-02 09:00:00", Collections.singletonList(RecMessageItem.parse(new JSONObject(
                    "{\"msgId\":\"m-1\",\"groupId\":\"g1\",\"fromUserId\":\"u2\",\"sendTime\":\"2026-01-02 09:00:00\","
                            + "\"msgType\":0,\"status\":1,\"direction\":0,\"content\":\"Tess created the group\"}"))));
            // as the group's creation opens its chat
            chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "g1").putExtra("isCreate", true)).setup().get();
            View setName = chat.findViewById(R.id.listview).findViewById(R.id.layout_setname);
            waitFor(setName::isShown);
            setName.performClick();
            Intent next = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(ChatSettingActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
