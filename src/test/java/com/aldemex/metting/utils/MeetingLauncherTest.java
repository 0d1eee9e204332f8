package com.aldemex.metting.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Starting a meeting with the persons picked in a group chat, as the meeting creators start it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingLauncherTest {

    static final String GROUP = "{\"success\":true,\"errorCode\":0,\"data\":{\"count\":1,\"updateTime\":\"2026-01-01 10:00:00\",\"unreadTotal\":0,"
            + "\"more\":false,\"list\":[{\"groupId\":\"g1\",\"groupType\":2,\"groupName\":\"Team\",\"unreadCount\":0,\"status\":3,\"participantIds\":[\"u2\",\"u3\"]}]}}";

    /** The SDK's init answers so far, as VVHelp logs them. */
    private static long failedInits() {
        return ShadowLog.getLogsForTag("VVHelp").stream().filter(log -> "initCallback:Failed".equals(log.msg)).count();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void theMeetingSdkIsInitialisedForTheCreation() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            GroupListResponse groups = new GroupListResponse();
            groups.decode(GROUP.getBytes("UTF-8"));
            Group group = groups.getGroups().get(0);
            Cache.cacheGroup(group);
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "g1")).setup().get();
            PersonDetail picked = new PersonDetail();
            picked.id = "u2";
            picked.name = "Ann";
            MeetingLauncher.getInstance(chat).startMeetingWithPersons(group, Collections.singletonList(picked), "audio");
            // the SDK isn't initialised at the app's start: the creation starts it (start) and, finding
            // it not ready yet, asks for its init once more; without the meeting service's server
            // each init fails, and both answers come back before the test ends
            String failed = chat.getString(R.string.sdk_init_failed);
            long end = System.currentTimeMillis() + 10000;
            while (failedInits() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(ShadowToast.showedToast(failed));
        }
    }
}
