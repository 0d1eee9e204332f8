package com.galvonex.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.extfriends.ExtFriendNameCardActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.activity.EstablishLeaderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens of the contact part, started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void roleDialogShowsTheChosenRolesIntroduction() {
        PerspaceRoleDialogActivity activity = Robolectric.buildActivity(PerspaceRoleDialogActivity.class).setup().get();
        activity.findViewById(R.id.rl_to_hrDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_perspace_role_dialog_root).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_perspace_introduce_root).getVisibility());
        assertEquals(activity.getString(R.string.contact_perspace_role_hr_hello),
                ((TextView) activity.findViewById(R.id.tv_type_hello)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_role_introduce5).getVisibility());
        activity.findViewById(com.aldemex.vvsdk.R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedTextIsHandedOnToTheForwardingScreen() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello from outside");
            share.setClass(RuntimeEnvironment.getApplication(), ThirstIntentToPersonContactActivity.class);
            ThirstIntentToPersonContactActivity activity =
                    Robolectric.buildActivity(ThirstIntentToPersonContactActivity.class, share).setup().get();
            Intent forwarded = shadowOf(activity).getNextStartedActivity();
            assertEquals(ForwardingSelectActivity.class.getName(), forwarded.getComponent().getClassName());
            assertEquals(Intent.ACTION_SEND, forwarded.getAction());
            assertEquals("hello from outside", forwarded.getStringExtra(Intent.EXTRA_TEXT));
            assertTrue(forwarded.getBooleanExtra("is_show_multi_forwarding", false));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aShareWhileSignedOutIsNotForwarded() {
        AppPrefs.setLoggedIn(false); // no one has signed in on this device
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "note for nobody");
        share.setClass(RuntimeEnvironment.getApplication(), ThirstIntentToPersonContactActivity.class);
        ThirstIntentToPersonContactActivity activity =
                Robolectric.buildActivity(ThirstIntentToPersonContactActivity.class, share).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOutsideFriendsCardShowsTheirJobTitle() {
        PersonInfo friend = new PersonInfo(); // as the friend's menu hands it to the card
        friend.name = "Quentin Vale";
        friend.jobTitle = "Buyer";
        friend.company_name = "Harbor Mills";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtFriendNameCardActivity.class)
                .putExtra(ExtFriendNameCardActivity.PERSON_INFO_EXTRA, friend);
        ExtFriendNameCardActivity card = Robolectric.buildActivity(ExtFriendNameCardActivity.class, intent).setup().get();
        TextView job = card.findViewById(R.id.tv_myjob);
        assertEquals(View.VISIBLE, job.getVisibility());
        assertEquals("Buyer", job.getText().toString());
    }

    @Test
    public void aDefaultLeaderSwitchedOffTurnsBackOnWhenTheServerRefuses() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("getParents", "{\"success\":true,\"data\":{\"defaultParentList\":"
                    + "[{\"personId\":\"lead-1\",\"personName\":\"Lee\",\"ptype\":1}],\"assignParentList\":[]}}");
            server.answer("saveSubUsersDefaultParents", "{\"success\":false,\"error\":\"busy\",\"data\":null}");
            // the intent of the colleague editor's leader row (EditColleagueInfoActivity)
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EstablishLeaderActivity.class)
                    .putExtra("INTENT_PERSONID", "p-1");
            EstablishLeaderActivity screen = Robolectric.buildActivity(EstablishLeaderActivity.class, intent).setup().get();
            ListView list = screen.findViewById(R.id.lv_leader);
            SignedIn.waitFor(() -> list.getChildCount() == 2); // the leader and the add-leader footer, laid out
            SwitchCompat toggle = list.getChildAt(0).findViewById(R.id.switch_choose_defaultleader);
            assertTrue(toggle.isChecked());

            toggle.performClick();
            server.await("saveSubUsersDefaultParents");
            SignedIn.waitFor(toggle::isChecked);
        }
    }
}
