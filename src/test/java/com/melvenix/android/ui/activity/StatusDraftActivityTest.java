package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.Background;
import com.melvenix.android.Host;
import com.melvenix.android.dao.StatusDraftHelper;
import com.melvenix.android.domain.Draft;
import com.melvenix.android.ui.fragment.SettingFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** The draft box: the drafts kept, and those whose sending failed, listed to be sent again. */
@RunWith(RobolectricTestRunner.class)
public class StatusDraftActivityTest {

    private static final String SEND_RESULT = "com.melvenix.status.sendresult";

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    /** The text of the list's first row, laid out as the screen shows it. */
    private static TextView firstRow(ListView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0).findViewById(R.id.status_draft_item_content);
    }

    @Test
    public void aDraftWhoseSendFailedIsListedAgainAfterTheBoxsDelay() throws Exception {
        Application host = Host.prepare();
        Draft draft = new Draft();
        draft.setId(7);
        draft.setContent("Quarter plan");
        draft.setCreateAt(System.currentTimeMillis());
        new StatusDraftHelper().bulkInsert(draft); // a draft that the user kept
        // the personal settings' draft row opens the box
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.gotoSettingFragmentActivity(caller, "test");
        SettingFragment settings = Robolectric.buildActivity(SettingFragment.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.layout_draft).performClick();
        ActivityController<StatusDraftActivity> controller = Robolectric.buildActivity(StatusDraftActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        StatusDraftActivity box = controller.get();
        Background.settle();
        ListView list = box.findViewById(R.id.status_draft_listview);
        list.performItemClick(firstRow(list), 0, 0);
        Intent edit = shadowOf(box).getNextStartedActivity();
        assertEquals(StatusNewActivity.class.getName(), edit.getComponent().getClassName());
        // the draft is edited and sent; the send fails and the app hands the draft back
        draft.setContent("Quarter plan, final");
        box.sendBroadcast(new Intent(SEND_RESULT).setPackage(box.getPackageName()).putExtra("result", false).putExtra("drag", draft));
        shadowOf(box).receiveResult(edit, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Quarter plan", firstRow(list).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("Quarter plan, final", firstRow(list).getText().toString());
        // the box takes that broadcast from the app alone
        int flags = -1;
        for (ShadowApplication.Wrapper receiver : shadowOf(host).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(SEND_RESULT)) {
                flags = receiver.flags;
            }
        }
        assertTrue("flags " + flags, flags != -1 && (flags & Context.RECEIVER_NOT_EXPORTED) != 0);
        box.getTitleBar().getTopRightBtn().performClick(); // the box emptied again
        controller.pause().stop().destroy();
    }
}
