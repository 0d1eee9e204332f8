package com.galvonex.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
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

/**
 * A tap on a time named in a chat message opens its work plan menu, which turns it into a schedule:
 * the dialog's OK asks the server to add it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageToScheduleTest {

    static final String GROUP = "{\"success\":true,\"errorCode\":0,\"data\":{\"count\":1,\"updateTime\":\"2026-01-01 10:00:00\",\"unreadTotal\":0,"
            + "\"more\":false,\"list\":[{\"groupId\":\"g-plan\",\"groupType\":2,\"groupName\":\"Team\",\"unreadCount\":0,\"status\":3,\"participantIds\":[\"u2\"]}]}}";

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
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
    public void okSendsTheScheduleOfTheMessage() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            GroupListResponse groups = new GroupListResponse();
            groups.decode(GROUP.getBytes("UTF-8"));
            Group group = groups.getGroups().get(0);
            Cache.cacheGroup(group);
            // a stored message that names a time: a tap on the highlighted time opens its work plan menu
            Cache.cacheMessages("g-plan", "2026-01-01 10:00:00", Collections.singletonList(RecMessageItem.parse(new JSONObject(
                    "{\"msgId\":\"m-plan\",\"fromUserId\":\"u2\",\"sendTime\":\"2026-01-01 10:00:00\",\"content\":\"明天开会 Review at three\","
                    + "\"msgType\":2,\"status\":1,\"direction\":0}"))));
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "g-plan")).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            TextView text = chat.findViewById(R.id.listview).findViewById(com.melvenix.client.R.id.chatcontent_text);
            ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
            PopupWindow popup = shadowOf(chat.getApplication()).getLatestPopupWindow();
            clickable(popup.getContentView()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MessageToScheduleDialogFragment dialog = null;
            for (Fragment shown : chat.getSupportFragmentManager().getFragments()) {
                if (shown instanceof MessageToScheduleDialogFragment) dialog = (MessageToScheduleDialogFragment) shown;
            }
            assertNotNull(dialog);
            dialog.getDialog().findViewById(R.id.tv_ok).performClick();
            String added = server.await("/api/cloudwork/work/add4client");
            assertTrue(added, added.contains("\"msgId\":\"m-plan\"") && added.contains("\"groupId\":\"g-plan\""));
        }
    }
}
