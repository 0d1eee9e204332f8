package com.galvonex.contact.contactTab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldemex.mail.contact.ui.MailContactActivity;
import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.CommonInviteActivity;
import com.galvonex.contact.extfriends.ExtraFriendRecommendActivity;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** After a login, the colleague tab lists the recent colleagues that the person sync stored, under their letter; its header's rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class ColleagueListTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void recentColleaguesShowUnderTheirLetter() throws Exception {
        try (RecordingServer server = new RecordingServer()) {
            SignedIn.as(server);
            // the user's preferences outlive a test here: the recent contacts not yet moved to their
            // table, as on a fresh device
            UserPrefs.setUseNewRecentContactTable(false);
            // as PersonSyncManager stores a synced batch
            List<ContentValues> rows = new ArrayList<>();
            rows.add(SynPerson.fromJson("{\"id\":\"p1\",\"name\":\"Alice\",\"status\":3,\"sortLetter\":\"A\",\"sortLetterSort\":\"A\"}").toCotentValues(true));
            rows.add(SynPerson.fromJson("{\"id\":\"p2\",\"name\":\"Bob\",\"status\":3,\"sortLetter\":\"B\",\"sortLetterSort\":\"B\"}").toCotentValues(true));
            PersonCacheDao2.getInstance().bulkUpsert(rows, true, false, true);
            // as a chat with Alice marks her used
            PersonCacheDao2.getInstance().updateLastUseTime("p1", "2026-01-02 10:00:00");

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactV10Activity.class);
            ContactV10Activity screen = Robolectric.buildActivity(ContactV10Activity.class, intent).setup().get();
            ListView list = screen.findViewById(R.id.colleague_list);
            Background.settle(); // the colleagues are read on a background thread
            // the header, the recent colleagues (the store may hold an earlier test's), the count footer
            ListAdapter adapter = list.getAdapter();
            List<String> names = new ArrayList<>();
            for (int i = 1; i < adapter.getCount() - 1; i++) {
                View row = adapter.getView(i, null, list);
                names.add(((TextView) row.findViewById(R.id.common_list_item).findViewById(R.id.first_line_text)).getText().toString());
                if (i == 1) { // the first colleague opens its letter's section
                    TextView letter = row.findViewById(R.id.title_item).findViewById(R.id.index_text);
                    assertEquals(names.get(0).substring(0, 1), letter.getText().toString());
                }
            }
            assertTrue(names.toString(), names.contains("Alice") && !names.contains("Bob"));
        }
    }

    @Test
    @Config(qualifiers = "h1000dp") // a phone tall enough that the header's rows, above the list, all show
    public void headerRowsOpenTheirScreens() throws Exception {
        // the tab's first load moves the recent contacts into their new table once; a fresh install is put back after
        boolean recentMoved = UserPrefs.isUseNewRecentContactTable();
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("getPersonOrgs", "{\"success\":true,\"data\":[{\"id\":\"o1\",\"name\":\"Sales\"}]}");
            UserPrefs.setMyOrgListCache(""); // no orgs cached by an earlier test: the tab shows what the server answers
            HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
            home.selectTab(HomeMainFragmentActivity.TAB_COLLEAGUE); // as its bottom bar button does
            TextView org = null;
            for (int i = 0; i < 500 && (org == null || !"Sales".contentEquals(org.getText())); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10); // the tab's first load answers on the network's thread
                org = home.findViewById(R.id.tv_orginfo_name);
            }
            assertEquals("Sales", org.getText().toString());
            int[] rows = {R.id.navOrgMenu, R.id.ll_item_show_recommends, R.id.ll_item_contact_person};
            Class<?>[] screens = {OrganStructureActivity.class, ExtraFriendRecommendActivity.class, MailContactActivity.class};
            for (int i = 0; i < rows.length; i++) {
                View row = home.findViewById(rows[i]);
                assertTrue(row.isShown());
                shadowOf(home).clearNextStartedActivities();
                row.performClick();
                assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
        } finally {
            UserPrefs.setUseNewRecentContactTable(recentMoved);
        }
    }

    @Test
    public void anAdministratorInvitesColleaguesFromTheTabsPlusButton() throws Exception {
        int wasAdmin = Me.get().isAdmin;
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            Me.get().isAdmin = 1; // as the login of a company's administrator sets it
            HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
            home.selectTab(HomeMainFragmentActivity.TAB_COLLEAGUE); // as its bottom bar button does
            shadowOf(Looper.getMainLooper()).idle();
            View tab = null;
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof XTColleagueFragmentFeatureV10) {
                    tab = f.getView();
                }
            }
            assertEquals(View.VISIBLE, tab.findViewById(R.id.titlebar_btn_first_right).getVisibility());
            shadowOf(home).clearNextStartedActivities();
            tab.findViewById(R.id.titlebar_first_right_click_tab).performClick(); // the tap area around the plus
            assertEquals(CommonInviteActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            Me.get().isAdmin = wasAdmin;
        }
    }
}
