package com.galvonex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.ColleaguesActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.contact.contactTab.ui.XTPersonalSpaceColleagueFragment;
import com.galvonex.contact.extfriends.ExtraFriendRecommendActivity;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.search.home.SearchMainActivity;
import com.galvonex.ui.fragment.ExtraFriendRecommendOnlyFragment;
import com.galvonex.ui.fragment.ExtraFriendsRecommendAndLocalContactFragment;
import com.galvonex.ui.fragment.InviteExtfriendFragment;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.melvenix.android.dao.XTMessageDataHelper;
import app.im.service.ImManager;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact fragments, each in the screen, tab or route that the app opens it in, after a login. */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentsTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static Fragment shown(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    /** The names in the colleague tab's list ("" before its first load), each between bars. */
    static String frequent(FragmentActivity home) {
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_colleague");
        ListView list = tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.colleague_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PersonDetail) names.append('|').append(((PersonDetail) item).name).append('|');
        }
        return names.toString();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void aColleagueCalledAfterTheTabsFirstLoadJoinsTheFrequentContacts() throws Exception {
        boolean recentMoved = UserPrefs.isUseNewRecentContactTable();
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            PersonDetail ann = new PersonDetail();
            ann.id = "p-ann";
            ann.name = "Ann Lee";
            ann.defaultPhone = "13800000009";
            PersonCacheDao2.getInstance().savePerson(ann); // a colleague that the org sync stored
            HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
            home.selectTab(HomeMainFragmentActivity.TAB_COLLEAGUE); // the frequent contacts (style B)
            waitFor(() -> !frequent(home).isEmpty()); // its first load: the recent contacts, or the empty row
            assertFalse(frequent(home).contains("|Ann Lee|"));
            // her page, as a chat's member list opens it, and its call button
            ActivityIntentTools.openUserInfoLinkSpace(home, ann, false);
            Activity card = Robolectric.buildActivity(XTUserInfoFragmentNewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            card.findViewById(R.id.voip_btn).performClick();
            waitFor(() -> frequent(home).contains("|Ann Lee|"));
            for (int i = 0; i < 20; i++) { // the screens' last answers land before the test ends
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            UserPrefs.setUseNewRecentContactTable(recentMoved);
        }
    }

    @Test
    public void aColleagueMessagedJoinsTheFrequentContactsOnceTheGroupListComesBack() throws Exception {
        boolean recentMoved = UserPrefs.isUseNewRecentContactTable();
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            PersonDetail ann = new PersonDetail();
            ann.id = "p-ann-chat";
            ann.name = "Ann Chat";
            PersonCacheDao2.getInstance().savePerson(ann); // a colleague that the org sync stored
            // the group list that the message tab fetches: her one-to-one chat, just messaged
            server.answer("/v4/fullGroupList", "{\"success\":true,\"data\":{\"list\":[{\"groupId\":\"g-ann-chat\",\"groupName\":\"Ann Chat\",\"groupType\":1,"
                    + "\"participantIds\":[\"p-ann-chat\"],\"lastMsgSendTime\":\"2026-12-14 07:00:00\"}],\"more\":false}}");
            ImManager.getInstance().startConnection(); // as the app does when it comes to the foreground signed in
            HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
            Background.settle(); // the list's request and its answer
            home.selectTab(HomeMainFragmentActivity.TAB_COLLEAGUE);
            waitFor(() -> frequent(home).contains("|Ann Chat|"));
        } finally {
            UserPrefs.setUseNewRecentContactTable(recentMoved);
            StoreManager.getDatabase().delete("RecentContactCacheItem", "personId=?", new String[]{"p-ann-chat"});
            XTMessageDataHelper.deleteGroupAndParticipants("g-ann-chat");
        }
    }

    @Test
    public void personalSpaceContactsOpenTheSearch() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            UserPrefs.setPersonalSpace(true);
            try {
                ContactV10Activity screen = Robolectric.buildActivity(ContactV10Activity.class).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                Fragment contacts = shown(screen, XTPersonalSpaceColleagueFragment.class);
                contacts.getView().findViewById(R.id.txtSearchedit).performClick();
                Intent next = shadowOf(screen).getNextStartedActivity();
                assertEquals(SearchMainActivity.class.getName(), next.getComponent().getClassName());
            } finally {
                UserPrefs.setPersonalSpace(false);
            }
        }
    }

    @Test
    public void personalSpaceContactsOpenTheOrganization() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            UserPrefs.setPersonalSpace(true);
            try {
                ContactV10Activity screen = Robolectric.buildActivity(ContactV10Activity.class).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                Fragment contacts = shown(screen, XTPersonalSpaceColleagueFragment.class);
                contacts.getView().findViewById(R.id.navOrgMenu).performClick();
                Intent next = shadowOf(screen).getNextStartedActivity();
                assertEquals(OrganStructureActivity.class.getName(), next.getComponent().getClassName());
            } finally {
                UserPrefs.setPersonalSpace(false);
            }
        }
    }

    @Test
    public void newPartnersWithPartnerCompaniesListTheRecommendedOnes() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("getpartnernum", "{\"success\":true,\"data\":{\"num\":2}}");
            server.answer("getpartner?", "{\"success\":true,\"data\":[{\"id\":\"r1\",\"userId\":\"u-rita\",\"name\":\"Rita\","
                    + "\"company\":{\"name\":\"Acme\"}}]}");
            ExtraFriendRecommendActivity screen = Robolectric.buildActivity(ExtraFriendRecommendActivity.class).setup().get();
            waitFor(() -> shown(screen, ExtraFriendRecommendOnlyFragment.class) != null
                    && ((ListView) screen.findViewById(R.id.mListView)).getAdapter().getCount()
                    > ((ListView) screen.findViewById(R.id.mListView)).getHeaderViewsCount());
            ListView list = screen.findViewById(R.id.mListView);
            View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            assertTrue(shows(row, "Acme"));
        }
    }

    @Test
    public void newPartnersWithoutPartnerCompaniesAlsoOfferThePhonesContacts() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("getpartnernum", "{\"success\":true,\"data\":{\"num\":0}}");
            ExtraFriendRecommendActivity screen = Robolectric.buildActivity(ExtraFriendRecommendActivity.class).setup().get();
            waitFor(() -> shown(screen, ExtraFriendsRecommendAndLocalContactFragment.class) != null);
            ListView list = screen.findViewById(R.id.mListView);
            View header = list.findViewById(R.id.txtSearchedit);
            assertEquals(View.VISIBLE, header.getVisibility());
            assertEquals(View.GONE, list.findViewById(R.id.ll_recommend_contact_null).getVisibility());
        }
    }

    @Test
    public void inviteScreensOutsideFriendTabInvitesByPhoneNumber() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            CommonInviteActivity invite = Robolectric.buildActivity(CommonInviteActivity.class).setup().get();
            // the title bar's second tab (the first commit hides the tab switch; its button stays wired)
            invite.findViewById(R.id.btn_commoninvite_extfriend).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = shown(invite, InviteExtfriendFragment.class);
            tab.getView().findViewById(R.id.ll_invite_phone_number).performClick();
            Intent next = shadowOf(invite).getNextStartedActivity();
            assertEquals(InvitesPhoneNumberActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void colleagueCircleLoadsTheAppsPage() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            String page = server.url() + "/circle/index.html";
            server.answer("ticket/acquire.json", "{\"success\":true,\"data\":{\"url\":\"" + page + "\"}}");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColleaguesActivity.class);
            ColleaguesActivity screen = Robolectric.buildActivity(ColleaguesActivity.class, intent).setup().get();
            SimpleWebView web = screen.findViewById(R.id.wv_simple_webview);
            waitFor(() -> shadowOf((WebView) web.getWebView()).getLastLoadedUrl() != null);
            assertEquals(page + "?grayenv=true", shadowOf((WebView) web.getWebView()).getLastLoadedUrl());
            assertEquals(View.GONE, screen.findViewById(R.id.layout_refresh).getVisibility());
        }
    }
}
