package app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.log.LogActivity;
import com.galvonex.ui.activity.announcement.AnnouncementDetailActivity;
import com.galvonex.ui.activity.announcement.AnnouncementEntity;
import com.galvonex.ui.activity.announcement.AnnouncementParam;
import com.galvonex.ui.activity.app.WorkTableActivity;
import com.melvenix.android.Host;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.fragment.ColleagueFavFragmentActivity;
import com.melvenix.android.ui.fragment.CreateTaskFragment;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.client.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds: the screens load on background threads. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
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
    public void announcementOfYesterdaySaysYesterday() {
        // as GroupSettingView opens the group's latest announcement
        AnnouncementEntity latest = new AnnouncementEntity("Outing", "Friday at 5", "Admin",
                System.currentTimeMillis() - 24 * 3600 * 1000L);
        AnnouncementParam param = new AnnouncementParam();
        param.setGroupId("g1");
        Intent intent = new Intent(host, AnnouncementDetailActivity.class)
                .putExtra("announcement_detail", latest)
                .putExtra(AnnouncementParam.class.getName(), param);
        AnnouncementDetailActivity screen = open(AnnouncementDetailActivity.class, intent);
        assertEquals("Yesterday", ((TextView) screen.findViewById(R.id.announcement_publish_time)).getText().toString());
        assertEquals("Admin", ((TextView) screen.findViewById(R.id.announcement_publisher)).getText().toString());
    }

    @Test
    public void newTaskIsDueNowByDefault() {
        // as the to-do list's add button opens it
        CreateTaskFragment screen = open(CreateTaskFragment.class, new Intent(host, CreateTaskFragment.class));
        String due = ((TextView) screen.findViewById(R.id.tv_task_finish_date)).getText().toString();
        String now = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertTrue(due, due.matches(now + " \\d\\d:\\d\\d"));
    }

    @Test
    public void languageScreenListsTheLanguagesAndSwitchesToEnglish() {
        ChangeLanguageActivity screen = open(ChangeLanguageActivity.class, new Intent(host, ChangeLanguageActivity.class));
        ListView list = screen.findViewById(R.id.language_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Follow the system", list.getAdapter().getItem(0));
        assertEquals("English", list.getAdapter().getItem(2));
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
        ColleagueFavFragmentActivity screen = open(ColleagueFavFragmentActivity.class,
                new Intent(host, ColleagueFavFragmentActivity.class));
        ListView list = find(screen.getWindow().getDecorView(), ListView.class);
        await(() -> list.getAdapter().getCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        BadgeView badge = find(list.getChildAt(0), BadgeView.class);
        assertNotNull(badge);
        assertEquals("Left", badge.getText().toString());
    }

    @Test
    public void logScreenListsTheTagsAndKeepsTheChoice() {
        // as the debug screen's log row opens it
        LogActivity screen = open(LogActivity.class, new Intent(host, LogActivity.class));
        ListView list = screen.findViewById(R.id.log_list);
        assertEquals("Meeting: AVMEETING", list.getAdapter().getItem(2));
        list.performItemClick(null, 2, 2);
        assertEquals("AVMEETING", AppPrefs.getLightingLogUserSelectTag());
    }

    @Test
    public void workbenchPlaysTheAnimationOfTheHour() throws Exception {
        new ActivityRouteHandler().launch(host, "cloudhub://workTable", 0, null, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        // the fragment starts the animation of the hour as its views are set up
        WorkTableActivity screen = Robolectric.buildActivity(WorkTableActivity.class, started).setup().get();
        LottieAnimationView wave = screen.findViewById(R.id.lav_wave);
        await(() -> wave.getComposition() != null);
        assertEquals(375, wave.getComposition().getBounds().width());
    }
}
