package com.aldemex.metting.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.aldemex.melvenix.client.R;
import com.aldemex.metting.ui.WaitAnswerActivity;
import com.aldemex.metting.videoaudio.impl.AudioMeetingCreator;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.json.GroupDeserializer;
import com.galvonex.im.chat.ui.ChatActivity;
import com.google.gson.GsonBuilder;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.Host;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Meetings joined and created in a session whose home screen has opened: each runs through the meeting SDK's listeners. */
@RunWith(RobolectricTestRunner.class)
public class MeetingLauncherTest {

    static final String GROUP = "{\"success\":true,\"errorCode\":0,\"data\":{\"count\":1,\"updateTime\":\"2026-01-01 10:00:00\",\"unreadTotal\":0,"
            + "\"more\":false,\"list\":[{\"groupId\":\"g1\",\"groupType\":2,\"groupName\":\"Team\",\"unreadCount\":0,\"status\":3,\"participantIds\":[\"u2\",\"u3\"]}]}}";
    static final String ROOM = "{\"success\":true,\"data\":{\"roomId\":\"r1\",\"roomNumber\":\"123456\",\"password\":\"\",\"avType\":\"1\","
            + "\"avStatus\":\"1\",\"parmType\":0,\"productType\":\"foxconn\",\"groupId\":\"g1\",\"groupType\":2}}";

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    private static long failedInits() {
        return ShadowLog.getLogsForTag("VVHelp").stream().filter(log -> "initCallback:Failed".equals(log.msg)).count();
    }

    /** Waits until the SDK has answered this many inits in all (they fail: its server isn't reachable here), then counts the init-failed toasts. */
    private static long afterInits(long inits, String failed) throws InterruptedException {
        SignedIn.waitFor(() -> failedInits() >= inits);
        Background.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .filter(toast -> failed.equals(ReflectionHelpers.getField(Shadow.extract(toast), "text"))).count();
    }

    @Test
    public void aCallAnsweredAndAMeetingCreatedEachInitTheSdkOnce() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            Intent opened = SignedIn.as(server);
            try (Endpoints endpoints = Endpoints.at(server)) {
                long inits = failedInits();
                HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, opened).setup().get();
                String failed = home.getString(R.string.sdk_init_failed);
                assertEquals(0, afterInits(inits + 1, failed)); // the home screen's init: nothing asked for yet
                // a call answered on its screen, as CallManager.openWaitPage opens it
                server.answer("/gateway/v7function/api/audioVideo/avRoomInfo.json", ROOM)
                        .answer("/gateway/v7function/api/audioVideo/avMemberAccess.json", "{\"success\":true,\"data\":{}}");
                WaitAnswerActivity call = Robolectric.buildActivity(WaitAnswerActivity.class,
                        new Intent(home, WaitAnswerActivity.class).putExtra("call_roomId", "r1")).setup().get();
                call.findViewById(R.id.btn_answer).performClick();
                assertEquals(1, afterInits(inits + 2, failed));
                // a meeting created with the persons picked in a group chat, as the meeting creators start it
                GroupListResponse groups = new GroupListResponse();
                groups.decode(GROUP.getBytes("UTF-8"));
                Group group = groups.getGroups().get(0);
                Cache.cacheGroup(group);
                ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "g1")).setup().get();
                PersonDetail picked = new PersonDetail();
                picked.id = "u2";
                MeetingLauncher.getInstance(chat).startMeetingWithPersons(group, Collections.singletonList(picked), "audio");
                assertEquals(2, afterInits(inits + 3, failed));
            } finally {
                CallManager.getInstance().reset();
                AppPrefs.setFlag("CALL_IsCalling", false);
                AppPrefs.setStringSetting("call_roomId", "");
            }
        }
    }

    /** A group meeting from a group chat whose server answer lists no participants ("participantIds":[]) opens the group's person picker. */
    @Test
    public void aGroupWithAnEmptyParticipantListOpensTheGroupPicker() {
        Host.prepare();
        Group group = new GsonBuilder().registerTypeAdapter(Group.class, new GroupDeserializer()).create()
                .fromJson("{\"groupId\":\"g58-empty\",\"groupType\":2,\"groupName\":\"Team\",\"participantIds\":[]}", Group.class);
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new AudioMeetingCreator().startFromGroup(chat, group, null);
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals("g58-empty", picker.getStringExtra("groupId"));
    }
}
