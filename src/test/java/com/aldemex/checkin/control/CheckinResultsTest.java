package com.aldemex.checkin.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.content.pm.ShortcutManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.checkin.ui.CheckInHomePageActivityVV;
import com.aldemex.dialog.SelectTeamWorkDialog;
import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.checkin.activity.MobileCheckInHelpSetting;
import com.galvonex.checkin.activity.MobileCheckInManageActivity;
import com.galvonex.checkin.activity.MobileSignReminderActivity;
import com.galvonex.checkin.dao.CheckInDataManager;
import com.galvonex.checkin.data.database.CheckinPointHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.data.CheckinSignOutNetBean;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.data.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What CheckinModel gets reaches the check-in home page (CheckInHomePageActivityVV), opened as the
 * app center opens check-in (MobileCheckInActivity hands on to it): a sign-out's record and worked
 * hours, and the records reloaded from the server when the team has changed; a check-in with more
 * than one team asks for the team; the page's settings lead to the reminders, the shortcut, the
 * phone's binding and the help.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinResultsTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10); // requests run on the network pool
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // the texts of the toasts with a view of their own (the plain ones, "Checked in", have none)
    private static List<String> hoursShown() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) texts.add(((TextView) toast.getView().findViewById(R.id.mydialog_title)).getText().toString());
        }
        return texts;
    }

    // the texts of the rows that the home page's record list shows
    private static List<String> listed(Activity page) {
        RecyclerView list = page.findViewById(R.id.rv);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) collect(list.getChildAt(i), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    // taps a row as a user can: shown, with its words
    private static void tap(Activity screen, int row) {
        TextView view = screen.findViewById(row);
        assertTrue(view.isShown() && view.getText().length() > 0);
        view.performClick();
    }

    // as the app center opens check-in: MobileCheckInActivity, which hands on to the home page
    private static ActivityController<CheckInHomePageActivityVV> open() {
        Activity checkin = Robolectric.buildActivity(MobileCheckInActivity.class).setup().get();
        Intent home = shadowOf(checkin).getNextStartedActivity();
        assertEquals(CheckInHomePageActivityVV.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(CheckInHomePageActivityVV.class, home).setup();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void signOutResultShowsItsRecordAndTheWorkedHours() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            ActivityController<CheckInHomePageActivityVV> controller = open();
            CheckInHomePageActivityVV page = controller.get();
            CheckinSignOutNetBean bean = new CheckinSignOutNetBean();
            CheckinSignOutNetBean.DataBean data = new CheckinSignOutNetBean.DataBean();
            data.setRecordId("r-1");
            data.setFeature("Harbour Road 3");
            data.setClockInType(2);
            data.setTime(System.currentTimeMillis());
            data.setInnerWorkLong(9000000); // 2 h 30 min
            bean.setSuccess(true);
            bean.setData(data);
            // what the sign-out page (started for request 60) gives back once it has signed
            shadowOf(page).callOnActivityResult(60, Activity.RESULT_OK, new Intent()
                    .putExtra("mobile_newcheckin_sign_state", 1).putExtra("mobile_newcheckin_sign_bean", bean));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(String.valueOf(listed(page)), listed(page).contains("Harbour Road 3"));
            assertTrue(hoursShown().contains("Worked 2 h 30 min"));
            controller.pause().stop().destroy(); // the page's clock ticks until the page closes
        }
    }

    @Test
    public void aTeamChangeOnResumeReloadsTheRecordsFromTheServer() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            long now = System.currentTimeMillis();
            server.answer("/attendance-signapi/clockdetail/sign/currentlist", "{\"success\":true,\"data\":{\"innerWorkLong\":5400000,\"signs\":["
                    + "{\"recordId\":\"r-1\",\"clockInType\":1,\"feature\":\"Office\",\"time\":" + (now - 60000) + "},"
                    + "{\"recordId\":\"r-2\",\"clockInType\":2,\"feature\":\"Harbour Road 3\",\"time\":" + now + "}]}}");
            // the user checked in with one team and now belongs to another
            UserPrefs.setCheckinCommonTeam("Old team");
            Me.get().setCurrentCompanyName("New team");
            ActivityController<CheckInHomePageActivityVV> page = open();
            await(() -> listed(page.get()).contains("Harbour Road 3"));
            server.await("/clockdetail/sign/currentlist");
            RecyclerView list = page.get().findViewById(R.id.rv);
            assertEquals(2, list.getAdapter().getItemCount());
            assertTrue(String.valueOf(listed(page.get())), listed(page.get()).contains("Harbour Road 3"));
            list.scrollToPosition(1);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(String.valueOf(listed(page.get())), listed(page.get()).contains("Office"));
            assertTrue(hoursShown().contains("Worked 1 h 30 min"));
            page.pause().stop().destroy(); // the page's clock ticks until the page closes
        }
    }

    /** A group with several sign points lists, beside today's record, a row for the point still to sign. */
    @Test
    public void severalSignPointsListThePointStillToSign() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("/set/signConfig", "{\"success\":true,\"data\":{\"configId\":\"c-1\"}}");
            server.answer("/attendance-signapi/clockdetail/sign/currentlist", "{\"success\":true,\"data\":{\"innerWorkLong\":0,\"points\":["
                    + "{\"pointId\":\"p-1\",\"pointName\":\"Work start\",\"pointIndex\":0},{\"pointId\":\"p-2\",\"pointName\":\"Work end\",\"pointIndex\":1}],"
                    + "\"signs\":[{\"recordId\":\"r-1\",\"clockInType\":1,\"pointId\":\"p-1\",\"feature\":\"Harbour Road 3\",\"time\":" + System.currentTimeMillis() + "}]}}");
            ActivityController<CheckInHomePageActivityVV> page = open();
            await(() -> configured(server, 1));
            RecyclerView list = page.get().findViewById(R.id.rv);
            await(() -> listed(page.get()).contains("Harbour Road 3") && list.getAdapter().getItemCount() == 2);
            assertEquals(2, list.getAdapter().getItemCount());
            new CheckinPointHelper(page.get()).deleteAll(); // the saved points outlive the page
            page.pause().stop().destroy(); // the page's clock ticks until the page closes
        }
    }

    @Test
    public void aTeamChangeWhileThePageIsAwayReloadsTheRecordsWhenItComesBack() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("/set/signConfig", "{\"success\":true,\"data\":{\"configId\":\"c-1\"}}");
            UserPrefs.setCheckinCommonTeam("Old team");
            Me.get().setCurrentCompanyName("Old team");
            ActivityController<CheckInHomePageActivityVV> page = open();
            await(() -> configured(server, 1));
            // the user leaves the page, changes to another team, checks in there and comes back
            page.pause().stop();
            Me.get().setCurrentCompanyName("New team");
            server.answer("/attendance-signapi/clockdetail/sign/currentlist", "{\"success\":true,\"data\":{\"innerWorkLong\":0,\"signs\":["
                    + "{\"recordId\":\"r-3\",\"clockInType\":1,\"feature\":\"Harbour Road 3\",\"time\":" + System.currentTimeMillis() + "}]}}");
            page.restart().resume();
            await(() -> listed(page.get()).contains("Harbour Road 3"));
            assertTrue(String.valueOf(listed(page.get())), listed(page.get()).contains("Harbour Road 3"));
            page.pause().stop().destroy(); // the page's clock ticks until the page closes
        }
    }

    @Test
    public void checkInWithTwoTeamsAsksForTheTeamAndKeepsTheChosenOne() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("/attendance/list_teams.json", "{\"success\":true,\"data\":["
                    + "{\"teamId\":\"t-1\",\"teamName\":\"Early shift\"},{\"teamId\":\"t-2\",\"teamName\":\"Late shift\"}]}");
            CheckInHomePageActivityVV page = open().get();
            page.findViewById(R.id.rl_checkin).performClick();
            await(() -> ShadowDialog.getLatestDialog() instanceof SelectTeamWorkDialog);
            SelectTeamWorkDialog dialog = (SelectTeamWorkDialog) ShadowDialog.getLatestDialog();
            TextView confirm = dialog.findViewById(R.id.positiveButton);
            assertEquals(page.getString(R.string.confirm), confirm.getText().toString());
            assertEquals(page.getString(R.string.cancel), ((TextView) dialog.findViewById(R.id.nagativeButton)).getText().toString());
            ListView teams = dialog.findViewById(R.id.lv_teamwork);
            assertEquals(2, teams.getAdapter().getCount());
            teams.performItemClick(null, 1, 1);
            confirm.performClick();
            await(() -> UserPrefs.getTeamworksObject().contains("t-2"));
            assertTrue(UserPrefs.getTeamworksObject(), UserPrefs.getTeamworksObject().contains("Late shift"));
        }
    }

    @Test
    public void settingsRowsOpenRemindersAndHelpAddTheShortcutAndBindThePhone() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("/attendance/mobile/bindingDevice.json", "{\"success\":true,\"data\":true}");
            CheckInHomePageActivityVV page = open().get();
            page.findViewById(R.id.btn_Set).performClick();
            Intent manage = shadowOf(page).getNextStartedActivity();
            MobileCheckInManageActivity settings = Robolectric.buildActivity(MobileCheckInManageActivity.class, manage).setup().get();
            tap(settings, R.id.sign_remind_layout);
            assertEquals(MobileSignReminderActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            tap(settings, R.id.rl_checkin_sdk_change);
            assertEquals(MobileCheckInHelpSetting.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            tap(settings, R.id.shortcut_layout);
            ShortcutManager shortcuts = settings.getSystemService(ShortcutManager.class);
            assertEquals(settings.getString(R.string.mobilesign_checkin), shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
            tap(settings, R.id.deviceid_layout);
            ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_btn_right).performClick();
            server.await("/attendance/mobile/bindingDevice.json");
            await(() -> settings.getString(R.string.sign_bind_success).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(settings.getString(R.string.sign_bind_success), ShadowToast.getTextOfLatestToast());
        }
    }

    // whether the config of the nth page opened has arrived: the page asks for its records as it takes
    // the config in (it locates first, and with no fix loads the config after 4 s: the clock runs on)
    private static boolean configured(RecordingServer server, int pages) {
        int configs = 0;
        for (String request : server.requests) {
            if (request.contains("/set/signConfig")) configs++;
            else if (configs == pages && request.contains("/sign/currentlist")) return true;
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return false;
    }

    @Test
    public void anIgnoredNoGroupTipStaysAwayOnTheNextOpen() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("/set/signConfig", "{\"success\":true,\"data\":{\"configId\":\"nogroup\"}}");
            String noGroup = RuntimeEnvironment.getApplication().getString(R.string.checkin_no_sign_group_tip);
            CheckInHomePageActivityVV page = open().get();
            await(() -> configured(server, 1));
            TextView tip = page.findViewById(R.id.tv_tips_content);
            assertTrue(tip.isShown() && noGroup.equals(tip.getText().toString()));
            page.findViewById(R.id.tv_tips_btn).performClick(); // "Ignore"
            CheckInHomePageActivityVV again = open().get();
            await(() -> configured(server, 2));
            TextView tipAgain = again.findViewById(R.id.tv_tips_content);
            assertTrue(!tipAgain.isShown() || !noGroup.equals(tipAgain.getText().toString()));
            for (int i = 0; i < 20; i++) { // the screens' last answers land before the test ends
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** A new time for a reminder that the server does not save leaves the reminder as it was: its old time, still on. */
    @Test
    public void aReminderTimeThatFailsToSaveStaysAsItWas() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("/get/clockin_new_remind.json", "{\"success\":true,\"data\":[{\"id\":\"rm-harbour\",\"remindTime\":\"08:40\",\"isRemind\":true,\"remindWeekDate\":62}]}");
            server.answer("/set/clockin_new_remind.json", "{\"success\":false}");
            MobileSignReminderActivity reminders = Robolectric.buildActivity(MobileSignReminderActivity.class).setup().get();
            RecyclerView list = reminders.findViewById(R.id.rv_remind_list);
            await(() -> list.getChildCount() == 1 && "08:40".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_remindtime)).getText().toString()));
            list.getChildAt(0).findViewById(R.id.signreminer_top).performClick();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(9, 15);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            server.await("/set/clockin_new_remind.json");
            String failed = reminders.getString(R.string.unknow_error_retry);
            await(() -> ShadowToast.showedToast(failed));
            View row = list.getChildAt(0);
            assertEquals("08:40", ((TextView) row.findViewById(R.id.tv_remindtime)).getText().toString());
            assertTrue(((SwitchCompat) row.findViewById(R.id.switch_signremid)).isChecked());
            for (SignRemindNewInfo kept : CheckInDataManager.getInstance().loadAll()) {
                if ("rm-harbour".equals(kept.getId())) assertTrue(kept.isRemind() && "08:40".equals(kept.getRemindTime()));
            }
        }
    }

}
