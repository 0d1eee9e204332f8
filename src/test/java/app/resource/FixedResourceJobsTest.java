package app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.log.LogActivity;
import com.galvonex.ui.activity.announcement.AnnouncementDetailActivity;
import com.galvonex.ui.activity.announcement.AnnouncementListActivity;
import com.galvonex.ui.activity.announcement.AnnouncementParam;
import com.galvonex.ui.activity.app.WorkTableActivity;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.Host;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.activity.TodoActivity;
import com.melvenix.android.ui.fragment.ColleagueFavFragmentActivity;
import com.melvenix.android.ui.fragment.CreateTaskFragment;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.route.handler.ActivityRouteHandler;

/**
 * The screens that read the resources and assets whose ids the code writes out as numbers: the
 * texts behind StringResources and the assets that the code opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FixedResourceJobsTest {

    private Application host;

    @Before
    public void device() {
        host = Host.prepare();
        // the debug VPN switch set to off: BaseFragmentActivity.onResume then asks no VPN client
        AppPrefs.setDebugVpnEnabled(false);
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    /** The screen that FROM started last, built from the intent that the app's starter gave it. */
    private static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void announcementOfYesterdaySaysYesterday() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("groupassist/notice/list", "{\"success\":true,\"data\":[{\"noticeId\":\"n-1\",\"creator\":\"Admin\","
                    + "\"title\":\"Outing\",\"content\":\"Friday at 5\",\"createTime\":" + (System.currentTimeMillis() - 24 * 3600 * 1000L) + "}]}");
            // the group's announcement list (with the group as the group settings hand it on), whose row opens the announcement
            AnnouncementParam param = new AnnouncementParam();
            param.setGroupId("g1");
            AnnouncementListActivity list = Robolectric.buildActivity(AnnouncementListActivity.class,
                    new Intent(host, AnnouncementListActivity.class).putExtra(AnnouncementParam.class.getName(), param)).setup().get();
            Background.settle();
            RecyclerView rows = list.findViewById(com.aldemex.vvsdk.R.id.recyclerView);
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            rows.getChildAt(0).performClick();
            AnnouncementDetailActivity screen = opened(list, AnnouncementDetailActivity.class);
            assertEquals("Yesterday", ((TextView) screen.findViewById(R.id.announcement_publish_time)).getText().toString());
            assertEquals("Admin", ((TextView) screen.findViewById(R.id.announcement_publisher)).getText().toString());
        }
    }

    @Test
    public void newTaskIsDueNowByDefault() {
        // the to-do list (as the app center opens it), whose add button opens the new task
        Activity caller = caller();
        ActivityIntentTools.startActivity2(caller, TodoActivity.class);
        TodoActivity todos = opened(caller, TodoActivity.class);
        todos.getTitleBar().getTopRightBtn().performClick();
        CreateTaskFragment screen = opened(todos, CreateTaskFragment.class);
        String due = ((TextView) screen.findViewById(R.id.tv_task_finish_date)).getText().toString();
        String now = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertTrue(due, due.matches(now + " \\d\\d:\\d\\d"));
    }

    @Test
    public void languageScreenListsTheLanguagesAndSwitchesToEnglish() {
        // as the general settings' language row opens it
        Activity caller = caller();
        ChangeLanguageActivity.start(caller);
        ChangeLanguageActivity screen = opened(caller, ChangeLanguageActivity.class);
        ListView list = screen.findViewById(R.id.language_list);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        screen.findViewById(app.global.resources.ResourceIds.btn_right).performClick();
        assertEquals("en", com.galvonex.language.LanguageUtils.getCurrentLanguage().language);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void memberListMarksTheMemberWhoLeft() throws Exception {
        PersonDetail left = new PersonDetail();
        left.id = "p-left";
        left.name = "Lee";
        left.status = 4;   // a favourite, no longer active: the person left the company
        PersonCacheDao2.getInstance().savePerson(left);
        // as the colleague list's favourites row opens it
        Activity caller = caller();
        ActivityIntentTools.gotoActivityNotFinishWithBundle(caller, ColleagueFavFragmentActivity.class, new Bundle());
        ColleagueFavFragmentActivity screen = opened(caller, ColleagueFavFragmentActivity.class);
        ListView list = find(screen.getWindow().getDecorView(), ListView.class);
        Background.settle(); // the favourites are read on a background thread
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        BadgeView badge = find(list.getChildAt(0), BadgeView.class);
        assertNotNull(badge);
        assertEquals("Left", badge.getText().toString());
    }

    @Test
    public void logScreenListsTheTagsAndKeepsTheChoice() {
        // as the debug screen's log row opens it
        Activity caller = caller();
        LogActivity.startLogActivity(caller);
        LogActivity screen = opened(caller, LogActivity.class);
        ListView list = screen.findViewById(R.id.log_list);
        String label = (String) list.getAdapter().getItem(2);
        list.performItemClick(null, 2, 2);
        String tag = AppPrefs.getLightingLogUserSelectTag();
        assertTrue(label + " / " + tag, !tag.isEmpty() && label.endsWith(tag));
    }

    @Test
    public void workbenchPlaysTheAnimationOfTheHour() throws Exception {
        new ActivityRouteHandler().launch(host, "cloudhub://workTable", 0, null, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        // the fragment starts the animation of the hour as its views are set up
        WorkTableActivity screen = Robolectric.buildActivity(WorkTableActivity.class, started).setup().get();
        LottieAnimationView wave = screen.findViewById(R.id.lav_wave);
        Background.settle(); // the animation is read on a background thread
        assertNotNull(wave.getComposition());
    }
}
