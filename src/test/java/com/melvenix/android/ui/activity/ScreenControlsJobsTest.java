package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.bridge.LightAppPage;

import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.CalendarActivity;
import com.aldemex.ui.activity.CalendarSearchActivity;
import com.aldemex.ui.activity.NewEventActivity;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.galvonex.checkin.activity.MobileCheckInHelpSetting;
import com.galvonex.checkin.activity.MobileCheckInManageActivity;
import com.galvonex.contact.CommonInviteActivity;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.todonoticenew.search.TodoSearchActivity;
import com.galvonex.ui.fragment.InviteExtfriendFragment;
import com.haibin.calendarview.CalendarView;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.data.prefs.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Controls that their layouts gave as bare views, tapped where the app shows them: each starts its job. */
@RunWith(RobolectricTestRunner.class)
public class ScreenControlsJobsTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
        LightAppPage.closeAll();
    }

    /** Taps the control, which shows its words, and returns the screen that it started. */
    private static Intent tap(Activity screen, View control) {
        assertEquals(View.VISIBLE, control.getVisibility());
        assertTrue(((TextView) control).getText().length() > 0);
        control.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The calendar as a light app's page opens it (toSchedule), the user allowing its calendar permissions. */
    private static CalendarActivity calendar() throws Exception {
        LightAppPage page = LightAppPage.open();
        shadowOf(page.screen.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        page.call("toSchedule", "{\"type\":\"list\"}");
        Intent opened = page.started();
        LightAppPage.assertScreen(opened, CalendarActivity.class);
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return calendar;
    }

    @Test
    public void calendarSearchBarOpensTheEventSearch() throws Exception {
        CalendarActivity calendar = calendar();
        LightAppPage.assertScreen(tap(calendar, calendar.findViewById(R.id.ll_calendar_search)), CalendarSearchActivity.class);
    }

    @Test
    public void calendarNewEventButtonOpensTheNewEvent() throws Exception {
        CalendarActivity calendar = calendar();
        View button = calendar.findViewById(R.id.bt_new_event);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(((ImageView) button).getDrawable() != null && button.getContentDescription().length() > 0);
        button.performClick();
        LightAppPage.assertScreen(shadowOf(calendar).getNextStartedActivity(), NewEventActivity.class);
    }

    @Test
    public void calendarBackToTodaySelectsToday() throws Exception {
        CalendarActivity calendar = calendar();
        View shown = null;
        for (Fragment f : calendar.getSupportFragmentManager().getFragments()) {
            shown = f.isVisible() ? f.getView() : shown;
        }
        CalendarView days = shown.findViewById(R.id.calendarView);
        days.scrollToCalendar(days.getCurYear() - 1, 3, 15); // the user picks a day of last year
        shadowOf(Looper.getMainLooper()).idle();
        View backToToday = shown.findViewById(R.id.rl_calendar_day);
        assertEquals(View.VISIBLE, backToToday.getVisibility());
        backToToday.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(days.getSelectedCalendar().isCurrentDay());
        assertEquals(View.GONE, backToToday.getVisibility());
    }

    @Test
    public void todoSearchBarOpensTheSearchOfThatList() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("listByTodoType", "{\"success\":true,\"data\":{\"more\":0,\"list\":[{\"todosourceid\":\"t-1\","
                    + "\"appid\":\"app-9\",\"title\":\"Leave request\",\"todoType\":1}]}}");
            LightAppPage page = LightAppPage.open();
            page.call("todoList", "{\"appId\":\"app-9\"}");
            Intent opened = page.started();
            LightAppPage.assertScreen(opened, TodoNoticeActivity.class);
            TodoNoticeActivity notices = Robolectric.buildActivity(TodoNoticeActivity.class, opened).setup().get();
            server.await("listByTodoType");
            ListView list = notices.findViewById(R.id.listView);
            page.await(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
            View searchBar = notices.findViewById(R.id.search_head);
            assertEquals(View.VISIBLE, searchBar.getVisibility());
            searchBar.performClick();
            Intent search = shadowOf(notices).getNextStartedActivity();
            LightAppPage.assertScreen(search, TodoSearchActivity.class);
            assertEquals(((TextView) notices.findViewById(R.id.todo_search_hint)).getText().toString(), search.getStringExtra("hintText"));
        }
    }

    @Test
    public void checkinHelpSwitchesToTheChosenMap() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            Activity checkin = Robolectric.buildActivity(Activity.class).setup().get();
            MobileCheckInManageActivity.startWithTips(checkin, false); // as the check-in screen's manage button does
            Intent manageIntent = shadowOf(checkin).getNextStartedActivity();
            MobileCheckInManageActivity manage = Robolectric.buildActivity(MobileCheckInManageActivity.class, manageIntent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            manage.findViewById(R.id.rl_checkin_sdk_change).performClick();
            Intent helpIntent = shadowOf(manage).getNextStartedActivity();
            LightAppPage.assertScreen(helpIntent, MobileCheckInHelpSetting.class);
            MobileCheckInHelpSetting help = Robolectric.buildActivity(MobileCheckInHelpSetting.class, helpIntent).setup().get();
            View baidu = help.findViewById(R.id.setting_baidu_layout);
            assertEquals(View.VISIBLE, baidu.getVisibility());
            baidu.performClick();
            assertEquals(2, AppPrefs.getUseLocationType());
            assertEquals(View.VISIBLE, help.findViewById(R.id.iv_setting_baidu_icon).getVisibility());
            assertEquals(View.INVISIBLE, help.findViewById(R.id.iv_setting_amap_icon).getVisibility());
        }
    }

    @Test
    public void invitingByPhoneOffersTheDepartmentPicker() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            CommonInviteActivity invite = Robolectric.buildActivity(CommonInviteActivity.class).setup().get();
            invite.findViewById(R.id.btn_commoninvite_extfriend).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = null;
            for (Fragment f : invite.getSupportFragmentManager().getFragments()) {
                tab = f instanceof InviteExtfriendFragment && f.isVisible() ? f : tab;
            }
            tab.getView().findViewById(R.id.ll_invite_phone_number).performClick();
            Intent byPhone = shadowOf(invite).getNextStartedActivity();
            InvitesPhoneNumberActivity screen = Robolectric.buildActivity(InvitesPhoneNumberActivity.class, byPhone).setup().get();
            View row = screen.findViewById(R.id.rl_department_select);
            assertEquals(View.VISIBLE, row.getVisibility());
            row.performClick();
            LightAppPage.assertScreen(shadowOf(screen).getNextStartedActivity(), DepartmentSelectActivity.class);
        }
    }
}
