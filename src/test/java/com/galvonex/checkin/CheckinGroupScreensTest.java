package com.galvonex.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.galvonex.checkin.activity.CheckinGroupAddActivity;
import com.galvonex.checkin.activity.CheckinGroupAddAndModifyActivity;
import com.galvonex.checkin.activity.CheckinGroupManageActivity;
import com.galvonex.checkin.activity.CheckinGroupSetupActivity;
import com.galvonex.checkin.activity.MobileSetCheckPointMapActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The check-in group screens that an admin goes through to add a group: each control opens the next step. */
@RunWith(RobolectricTestRunner.class)
public class CheckinGroupScreensTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    private static String next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /** The group list as CheckinGroupManageActivity.launch opens it, once its list has been answered (here, empty). */
    private static CheckinGroupManageActivity openGroups() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CheckinGroupManageActivity.launch(host, false);
        CheckinGroupManageActivity groups = Robolectric.buildActivity(CheckinGroupManageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 500 && groups.findViewById(R.id.empty_container).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, groups.findViewById(R.id.empty_container).getVisibility());
        return groups;
    }

    @Test
    public void addingAGroupOffersAFixedScheduleGroupAndTheShiftGuide() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            CheckinGroupManageActivity groups = openGroups();
            groups.findViewById(R.id.tv_add_sign_group).performClick();
            Intent intent = shadowOf(groups).getNextStartedActivity();
            assertEquals(CheckinGroupAddActivity.class.getName(), intent.getComponent().getClassName());
            CheckinGroupAddActivity add = Robolectric.buildActivity(CheckinGroupAddActivity.class, intent).setup().get();
            add.findViewById(R.id.btn_fixed).performClick();
            assertEquals(CheckinGroupAddAndModifyActivity.class.getName(), next(add));
            add.findViewById(R.id.btn_shift).performClick();
            Intent guide = shadowOf(add).getNextStartedActivity();
            assertEquals(NewsWebViewActivity.class.getName(), guide.getComponent().getClassName());
            assertTrue(guide.getStringExtra("webviewUrl").endsWith("/attendancelight/guidance/schedule-guidance.html"));
        }
    }

    @Test
    public void groupEditorRowsOpenThePickers() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            CheckinGroupAddAndModifyActivity.launchForAdd(host, "fromAdd", 101); // as the add screen's fixed group does
            CheckinGroupAddAndModifyActivity editor = Robolectric.buildActivity(CheckinGroupAddAndModifyActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            editor.findViewById(R.id.tv_sign_group_add_department).performClick();
            assertEquals(DepartmentSelectActivity.class.getName(), next(editor));
            editor.findViewById(R.id.checkin_persons_layout).performClick();
            assertEquals(PersonContactsSelectActivity.class.getName(), next(editor));
            editor.findViewById(R.id.tv_sign_group_add_check_point).performClick();
            assertEquals(MobileSetCheckPointMapActivity.class.getName(), next(editor));
        }
    }

    @Test
    public void savingTheAdvancedSetupKeepsTheLoadedRuleTimes() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("attendanceSetAdvanced.json", "{\"success\":true,\"data\":{\"earlySignTime\":25,"
                    + "\"flexibleAttEnable\":false,\"lateTime\":10,\"earlyLeaveTime\":15,"
                    + "\"flexibleLateTime\":30,\"flexibleWorkHours\":8.5}}");
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            CheckinGroupSetupActivity.launch(host); // as the group list's advanced setting does
            CheckinGroupSetupActivity setup = Robolectric.buildActivity(CheckinGroupSetupActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            TextView startTime = setup.findViewById(R.id.tv_sign_start_time);
            for (int i = 0; i < 500 && !"25".equals(startTime.getText().toString()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("25", startTime.getText().toString());
            setup.getTitleBar().getTopRightBtn().performClick();
            String saved = server.await("jsonParam=");
            JSONObject info = new JSONObject(URLDecoder.decode(
                    saved.substring(saved.indexOf("jsonParam=") + 10).split("&")[0], StandardCharsets.UTF_8.name()));
            assertEquals(10, info.getInt("lateTime"));
            assertEquals(15, info.getInt("earlyLeaveTime"));
            assertEquals(30, info.getInt("flexibleLateTime"));
            assertEquals(8.5, info.getDouble("flexibleWorkHours"), 0.001);
        }
    }
}
