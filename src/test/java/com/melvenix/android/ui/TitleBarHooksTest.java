package com.melvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.dornemex.eas.eclite.ui.GroupQRCodeActivity;
import com.galvonex.contact.CommonInviteActivity;
import com.galvonex.contact.CommonInviteActivityTest;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.Host;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.ui.fragment.SettingFragment;
import com.melvenix.android.ui.userdetail.SetProfileActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The title bar hooks of the app's screens (MelveNixFragmentActivity): a screen that calls
 * initActionBar(this) after reading its extras gets them there, a screen that calls nothing gets
 * them once its onCreate is done, and a screen that sets its title bar up itself keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarHooksTest {

    private Application host;
    private Activity caller;

    @Before
    public void device() {
        host = Host.prepare();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void settingsScreenThatCallsNothingGetsItsTitleAndBack() {
        ActivityIntentTools.gotoSettingFragmentActivity(caller, "test");
        SettingFragment screen = Robolectric.buildActivity(SettingFragment.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        TitleBar bar = screen.getTitleBar();
        assertEquals("个人设置", bar.getTopTitle());
        assertEquals(View.INVISIBLE, bar.getTopRightBtn().getVisibility());
        bar.getTopLeftBtn().performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void qrCodeScreenRunsItsHooksWhereItCallsInitActionBar() {
        // the invite screen's QR code row, for a member of a company that lets members invite:
        // the hook reads the extra that onCreate read just before initActionBar(this)
        app.store.UserPrefs.getInstance().setInvitation("1");
        CommonInviteActivity invite = CommonInviteActivityTest.openInvite();
        ListView ways = invite.findViewById(R.id.invite_local_contact_listview);
        ways.measure(0, 0);
        ways.layout(0, 0, 1080, 1920);
        ways.findViewById(R.id.ll_qrcode_invite).performClick();
        GroupQRCodeActivity screen = Robolectric.buildActivity(GroupQRCodeActivity.class, shadowOf(invite).getNextStartedActivity()).setup().get();
        assertEquals(screen.getString(R.string.enterprise_invite_qrcode_title), screen.getTitleBar().getTopTitle());
    }

    @Test
    public void rolesScreenKeepsTheBarItSetUpItself() throws Exception {
        // the own profile's role row (shown once the server names the user's roles) opens the job
        // screen, read-only: its onCreate runs its own initTitleBar, then retitles the bar and
        // hides the save button
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("getPersonInfoById", "{\"success\":true,\"data\":[{\"name\":\"Tess\",\"roleInfo\":[\"Manager\"]}]}");
            ActivityIntentTools.openPersonalInfo(caller, "test");
            SetProfileActivity profile = Robolectric.buildActivity(SetProfileActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            Background.settle();
            View roles = profile.findViewById(R.id.layout_person_roleinfo);
            assertEquals(View.VISIBLE, roles.getVisibility());
            roles.performClick();
            SetMyJobActivity job = Robolectric.buildActivity(SetMyJobActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
            assertEquals(job.getString(R.string.contact_colleague_roles), job.getTitleBar().getTopTitle());
            assertEquals(View.GONE, job.getTitleBar().getTopRightBtn().getVisibility());
        }
    }
}
