package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.ui.activity.DebugMeFragmentActivity_yimin;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.domain.RelationBtnFlag;
import com.melvenix.android.ui.activity.MyCompanyActivity;
import com.melvenix.android.util.BusProvider;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed-in user's own fragments (me, companies, inbox, a topic's statuses) in the screens that host them. */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentsTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean rowShows(ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    /** The weibo-style packets read their host from MelvenixConfiguration.ip, which takes apiHost when first loaded. */
    public static AutoCloseable weiboHost() {
        String before = MelvenixConfiguration.ip;
        MelvenixConfiguration.ip = AppConfig.apiHost;
        return () -> MelvenixConfiguration.ip = before;
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void meShowsTheUserAndOpensTheSettings() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            // the debug list's "me" screen, the one host of MeFragment
            DebugMeFragmentActivity_yimin screen = Robolectric.buildActivity(DebugMeFragmentActivity_yimin.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Me.get().name, ((TextView) screen.findViewById(R.id.username_tv)).getText().toString());
            screen.findViewById(R.id.ll_setting).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(FeatureSettingFragment.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void myCompaniesListTheSyncedCompanies() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("mynetworklists", "{\"success\":true,\"data\":[{\"networkid\":\"n-acme\",\"eid\":\"1029\","
                    + "\"networkname\":\"Acme Ltd\",\"networkSubType\":\"TEAM\",\"usercount\":\"3\"}]}");
            // as the me screen's company entry opens it
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCompanyActivity.class)
                    .putExtra("BUNDLE_MYCOMPANY_FROMMe", true);
            MyCompanyActivity screen = Robolectric.buildActivity(MyCompanyActivity.class, intent).setup().get();
            ListView list = screen.findViewById(R.id.my_company_listview);
            waitFor(() -> rowShows(list, "Acme Ltd"));
            assertEquals(View.GONE, screen.findViewById(R.id.ll_show_when_nojoin).getVisibility());
        }
    }

    @Test
    public void myCompaniesOffersTheAssociationItemWhenTheBusSaysSo() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("mynetworklists", "{\"success\":true,\"data\":[{\"networkid\":\"n-acme\",\"eid\":\"1029\","
                    + "\"networkname\":\"Acme Ltd\",\"networkSubType\":\"TEAM\",\"usercount\":\"3\"}]}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCompanyActivity.class)
                    .putExtra("BUNDLE_MYCOMPANY_FROMMe", true);
            MyCompanyActivity screen = Robolectric.buildActivity(MyCompanyActivity.class, intent).setup().get();
            ListView list = screen.findViewById(R.id.my_company_listview);
            waitFor(() -> rowShows(list, "Acme Ltd"));
            BusProvider.post(new RelationBtnFlag(true));
            screen.findViewById(R.id.btn_popup).performClick();
            PopupWindow menu = shadowOf(screen.getApplication()).getLatestPopupWindow();
            assertTrue(shows(menu.getContentView(), screen.getString(R.string.my_company_pop_item_associated)));
        }
    }

    @Test
    public void inboxListsTheCommentsAndMentions() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server);
             AutoCloseable host = weiboHost()) {
            server.answer("inbox/list.json", "{\"items\":[{\"id\":\"i1\",\"updateTime\":1767225600000,"
                    + "\"latestFeed\":{\"id\":\"f1\",\"type\":\"Comment\",\"content\":\"Nice plan\","
                    + "\"sender\":{\"id\":\"u-sam\",\"screen_name\":\"Sam\"}}}]}");
            InboxFragmentActivity screen = Robolectric.buildActivity(InboxFragmentActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.inbox_listView);
            waitFor(() -> rowShows(list, "Nice plan"));
            assertTrue(server.await("inbox/list.json").contains("type=Comment%2CMetion")
                    || server.await("inbox/list.json").contains("type=Comment,Metion"));
        }
    }

    @Test
    public void topicListsItsStatuses() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server);
             AutoCloseable host = weiboHost()) {
            server.answer("trends/statuses.json", "[{\"id\":\"s1\",\"text\":\"Launch day\","
                    + "\"created_at\":\"Mon Jan 05 10:00:00 +0800 2026\",\"update_at\":\"Mon Jan 05 10:00:00.000 +0800 2026\","
                    + "\"user\":{\"id\":\"u-sam\",\"screen_name\":\"Sam\",\"name\":\"Sam\"}}]");
            // as a vote's topic link opens it
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicTimelineFragmentActivity.class)
                    .putExtra("Topic", "launch");
            TopicTimelineFragmentActivity screen = Robolectric.buildActivity(TopicTimelineFragmentActivity.class, intent).setup().get();
            ListView list = screen.findViewById(R.id.userinfo_timeline_lv);
            waitFor(() -> rowShows(list, "Launch day"));
            assertTrue(server.await("trends/statuses.json").contains("trend_name=launch"));
        }
    }

    @Test
    public void followersCounterListsTheFollowers() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server);
             AutoCloseable host = weiboHost()) {
            server.answer("statuses/followers.json", "{\"users\":[{\"id\":\"u-ann\",\"screen_name\":\"Ann\",\"name\":\"Ann\"}]}");
            // as the settings screen's followers counter opens it (position 1)
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyInfoFragment.class).putExtra("position", 1);
            MyInfoFragment screen = Robolectric.buildActivity(MyInfoFragment.class, intent).setup().get();
            ListView list = screen.findViewById(R.id.focusListView);
            waitFor(() -> rowShows(list, "Ann"));
            assertTrue(server.await("statuses/followers.json").contains("user_id=" + com.melvenix.android.config.RuntimeConfig.getUser().getId()));
        }
    }
}
