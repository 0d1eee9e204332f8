package com.melvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dornemex.eas.eclite.ui.GroupQRCodeActivity;
import com.melvenix.android.Host;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.ui.fragment.SettingFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.Arrays;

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
        // as the invite page's QR code row opens it: the hook reads the extra that onCreate read
        // just before initActionBar(this)
        Intent intent = new Intent(caller, GroupQRCodeActivity.class);
        intent.putExtra("intent_is_from_invite_qrcode", true);
        GroupQRCodeActivity screen = Robolectric.buildActivity(GroupQRCodeActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.enterprise_invite_qrcode_title), screen.getTitleBar().getTopTitle());
    }

    @Test
    public void rolesScreenKeepsTheBarItSetUpItself() {
        // as the colleague card's role row opens the job screen, read-only: its onCreate runs its
        // own initTitleBar, then retitles the bar and hides the save button
        Intent intent = new Intent(caller, SetMyJobActivity.class);
        intent.putExtra("intent_roleinfo_data", new ArrayList<>(Arrays.asList("Manager")));
        intent.putExtra("intent_is_from_roleinfo", true);
        SetMyJobActivity job = Robolectric.buildActivity(SetMyJobActivity.class, intent).setup().get();
        assertEquals(job.getString(R.string.contact_colleague_roles), job.getTitleBar().getTopTitle());
        assertEquals(View.GONE, job.getTitleBar().getTopRightBtn().getVisibility());
    }
}
