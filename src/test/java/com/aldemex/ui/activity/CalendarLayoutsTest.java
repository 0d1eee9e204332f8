package com.aldemex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldemex.dialog.TimePickerDialog2;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.fragment.CalendarDayViewFragment;
import com.aldemex.ui.fragment.CalendarMonthViewFragment;
import com.melvenix.android.Endpoints;
import com.melvenix.android.Background;
import com.melvenix.android.Host;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.config.AppConfig;

import app.calendar.util.ColorCache;
import app.net.RetrofitClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;


/** The calendar's view button and its view dialog reach the month and day views. */
@RunWith(RobolectricTestRunner.class)
public class CalendarLayoutsTest {

    private static Fragment pick(CalendarActivity calendar, int item, Class<? extends Fragment> view) {
        assertTrue(calendar.findViewById(R.id.rl_title_bar_right).getHeight() > 0); // something to tap
        calendar.findViewById(R.id.rl_title_bar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(item).getHeight() > 0);
        dialog.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return calendar.getSupportFragmentManager().findFragmentByTag(view.getSimpleName());
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void viewDialogSwitchesToTheMonthAndDayViews() {
        // the calendar as CalendarActivity.launchWithPermission opens it once its permissions are granted
        shadowOf(Host.prepare()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarActivity.launchWithPermission(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), intent.getComponent().getClassName());
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment month = pick(calendar, R.id.rl_calendar_month, CalendarMonthViewFragment.class);
        assertTrue(month != null && month.isVisible());
        Fragment day = pick(calendar, R.id.rl_calendar_day, CalendarDayViewFragment.class);
        assertTrue(day != null && day.isVisible());
        assertTrue(month.isHidden());
    }

    @Test
    public void newEventShowsOneStartAndOneEndTimeThatOpenTheTimeChoice() {
        shadowOf(Host.prepare()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarActivity.launchWithPermission(caller);
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        calendar.findViewById(R.id.bt_new_event).performClick();
        NewEventActivity event = Robolectric.buildActivity(NewEventActivity.class, shadowOf(calendar).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int[][] rows = {{R.id.rl_new_event_start_time, R.id.tv_startTime_house_min, R.id.ll_start_time},
                {R.id.rl_new_event_end_time, R.id.tv_endTime_house_min, R.id.ll_end_time}};
        for (int[] row : rows) { // the form's time row shows its time; the unfilled second row stays hidden
            assertTrue(((TextView) event.findViewById(row[1])).getText().length() > 0);
            assertFalse(event.findViewById(row[2]).isShown());
            event.findViewById(row[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog choice = ShadowDialog.getLatestDialog();
            assertTrue(choice instanceof TimePickerDialog2 && choice.isShowing());
            choice.dismiss();
        }
    }

    @Test
    public void newEventIsSentToTheConfiguredMailServer() throws Exception {
        String mailServer = AppConfig.emailUrl;
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            AppConfig.emailUrl = server.url() + "/"; // the environment's mail server setting
            server.answer("/api/exchange/appointment/create", "{\"IsSuccess\":true}");
            ReflectionHelpers.setStaticField(RetrofitClient.class, "instance", null); // made on first use, as in a fresh process
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            CalendarActivity.launchWithPermission(caller);
            CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            calendar.findViewById(R.id.bt_new_event).performClick();
            Intent next = shadowOf(calendar).getNextStartedActivityForResult().intent;
            NewEventActivity event = Robolectric.buildActivity(NewEventActivity.class, next).setup().get();
            ((EditText) event.findViewById(R.id.et_new_event_title)).setText("Review");
            event.getTitleBar().getTopRightBtn().performClick(); // "Done"
            shadowOf(Looper.getMainLooper()).idle();
            // on the half hour the rounded start is the current minute, already past: the screen asks, the user confirms
            Dialog prompt = ShadowDialog.getLatestDialog();
            if (prompt != null && prompt.isShowing() && prompt.findViewById(R.id.mydialog_btn_right) != null) {
                prompt.findViewById(R.id.mydialog_btn_right).performClick();
            }
            String created = server.await("/MobileWeb/api/exchange/appointment/create");
            assertTrue(created, created.contains("\"Subject\":\"Review\""));
            for (int i = 0; i < 500 && !event.isFinishing(); i++) { // the answer closes the screen
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(event.isFinishing());
            for (int i = 0; i < 20; i++) { // the screens' last answers land before the test ends
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            AppConfig.emailUrl = mailServer;
            ReflectionHelpers.setStaticField(RetrofitClient.class, "instance", null);
        }
    }

    @Test
    public void detailsShowTheAttendeesWhenTheOrganizerHasNoMailAddress() throws Exception {
        String mailServer = AppConfig.emailUrl;
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            AppConfig.emailUrl = server.url() + "/"; // the environment's mail server setting
            long start = System.currentTimeMillis();
            server.answer("/api/exchange/calendar/view", "{\"IsSuccess\":true,\"Data\":{\"Id\":\"AAMkADExMjM0NTY3ODkw\","
                    + "\"Subject\":\"Review\",\"Start\":" + start + ",\"End\":" + (start + 3600000L) + ","
                    + "\"Organizer\":{\"Name\":\"Ann\",\"IsUser\":0},"
                    + "\"RequiredAttendees\":[{\"Name\":\"Bob\",\"Email\":\"bob@example.com\"}]}}");
            ReflectionHelpers.setStaticField(RetrofitClient.class, "instance", null); // made on first use, as in a fresh process
            // the extras that the month view's event list gives when an event is tapped
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarDetailsActivity.class)
                    .putExtra("mid", "AAMkADExMjM0NTY3ODkw")
                    .putExtra("viewType", com.aldemex.dialog.CalendarViewSetDailog.CalendarViewEnum.MONTH)
                    .putExtra("time_listsize", 1);
            CalendarDetailsActivity details = Robolectric.buildActivity(CalendarDetailsActivity.class, intent).setup().get();
            server.await("/api/exchange/calendar/view");
            TextView first = details.findViewById(R.id.tv_person_one);
            for (int i = 0; i < 500 && !"Bob".contentEquals(first.getText()); i++) { // the answer fills the screen
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Bob", first.getText().toString());
            assertTrue(first.isShown());
        } finally {
            AppConfig.emailUrl = mailServer;
            ReflectionHelpers.setStaticField(RetrofitClient.class, "instance", null);
        }
    }

    @Test
    public void attachmentListMadeAgainAfterARotationStillListsTheFiles() throws Exception {
        String mailServer = AppConfig.emailUrl;
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            AppConfig.emailUrl = server.url() + "/"; // the environment's mail server setting
            long start = System.currentTimeMillis();
            server.answer("/api/exchange/calendar/view", "{\"IsSuccess\":true,\"Data\":{\"Id\":\"AAMkADExMjM0NTY3ODkw\","
                    + "\"Subject\":\"Review\",\"Start\":" + start + ",\"End\":" + (start + 3600000L) + ","
                    + "\"Attachments\":[{\"Fn\":\"plan.pdf\",\"FileUrl\":\"http://files/plan.pdf\",\"Fsize\":2048}]}}");
            ReflectionHelpers.setStaticField(RetrofitClient.class, "instance", null); // made on first use, as in a fresh process
            ColorCache.colors = new HashMap<>(); // the calendar list has loaded the colours before an entry opens
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarDetailsActivity.class)
                    .putExtra("mid", "AAMkADExMjM0NTY3ODkw")
                    .putExtra("viewType", com.aldemex.dialog.CalendarViewSetDailog.CalendarViewEnum.MONTH)
                    .putExtra("time_listsize", 1);
            CalendarDetailsActivity details = Robolectric.buildActivity(CalendarDetailsActivity.class, intent).setup().get();
            server.await("/api/exchange/calendar/view");
            View files = details.findViewById(R.id.rl_attachment);
            for (int i = 0; i < 500 && !files.isShown(); i++) { // the answer fills the screen
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            files.performClick();
            Intent list = shadowOf(details).getNextStartedActivity();
            assertEquals(CalendarFileListActivity.class.getName(), list.getComponent().getClassName());
            ActivityController<CalendarFileListActivity> controller = Robolectric.buildActivity(CalendarFileListActivity.class, list).setup();
            controller.recreate(); // the screen turned: Android makes it again
            shadowOf(Looper.getMainLooper()).idle();
            ListView rows = controller.get().findViewById(R.id.lv_calendar_file_list);
            assertEquals(1, rows.getAdapter().getCount());
            controller.get().finish(); // the user leaves the list
            controller.pause().stop().destroy();
        } finally {
            AppConfig.emailUrl = mailServer;
            ReflectionHelpers.setStaticField(RetrofitClient.class, "instance", null);
            ColorCache.colors = null;
        }
    }

    @Test
    public void calendarMadeAgainAfterARotationShowsOneView() {
        shadowOf(Host.prepare()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarActivity.launchWithPermission(caller);
        ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate(); // the screen turned: Android makes it again from its saved state
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (Fragment view : controller.get().getSupportFragmentManager().getFragments()) {
            shown += view.isVisible() ? 1 : 0;
        }
        assertEquals(1, shown);
    }
}
