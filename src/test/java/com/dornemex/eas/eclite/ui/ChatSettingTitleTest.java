package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dornemex.eas.eclite.cache.Cache;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatSettingTitleTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void groupChatSettingsCountTheMembersInTheTitle() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            ChatMediaTest.storeGroup();
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "g1")).setup().get();
            chat.getTitleBar().getTopRightBtn().performClick();
            Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
            ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().get();
            int members = 1 + Cache.loadGroup("g1").paticipant.size();
            assertEquals("聊天信息(" + members + "人)", settings.getTitleBar().getTopTitle());
        }
    }
}
