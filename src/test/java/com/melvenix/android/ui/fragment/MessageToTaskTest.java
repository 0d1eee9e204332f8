package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A tap on a time named in a chat message opens the chat's work plan menu, which turns the message
 * into a task: the task screen starts with its text and creates the task on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageToTaskTest {

    static final String GROUP = "{\"success\":true,\"errorCode\":0,\"data\":{\"count\":1,\"updateTime\":\"2026-01-01 10:00:00\",\"unreadTotal\":0,"
            + "\"more\":false,\"list\":[{\"groupId\":\"g-plan\",\"groupType\":2,\"groupName\":\"Team\",\"unreadCount\":0,\"status\":3,\"participantIds\":[\"u2\"]}]}}";

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void workPlanMenuCreatesATaskOfTheMessage() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("/task/create.json", "{\"success\":true,\"task\":{\"taskNewId\":\"t-1\",\"content\":\"明天开会 Review at three\"}}");
            GroupListResponse groups = new GroupListResponse();
            groups.decode(GROUP.getBytes("UTF-8"));
            Cache.cacheGroup(groups.getGroups().get(0));
            // a stored message that names a time: a tap on the highlighted time opens the work plan menu
            Cache.cacheMessages("g-plan", "2026-01-01 10:00:00", Collections.singletonList(RecMessageItem.parse(new JSONObject(
                    "{\"msgId\":\"m-plan\",\"fromUserId\":\"u2\",\"nickname\":\"Ann\",\"sendTime\":\"2026-01-01 10:00:00\",\"content\":\"明天开会 Review at three\","
                    + "\"msgType\":2,\"status\":1,\"direction\":0}"))));
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "g-plan")).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            TextView text = chat.findViewById(R.id.listview).findViewById(com.melvenix.client.R.id.chatcontent_text);
            ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
            ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(1, menu.getItems().length);
            menu.clickOnItem(0);

            Intent open = shadowOf(chat).getNextStartedActivity();
            CreateTaskFragment task = Robolectric.buildActivity(CreateTaskFragment.class, open).setup().get();
            assertEquals("@Ann:明天开会 Review at three", ((TextView) task.findViewById(R.id.tv_forward_content)).getText().toString());
            task.findViewById(R.id.btn_task_create).performClick();
            String created = server.await("/task/create.json");
            assertTrue(created, created.contains("content=%E6%98%8E%E5%A4%A9%E5%BC%80%E4%BC%9A%20Review%20at%20three"));
            for (int i = 0; i < 300 && !task.isFinishing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(task.isFinishing());
        }
    }
}
