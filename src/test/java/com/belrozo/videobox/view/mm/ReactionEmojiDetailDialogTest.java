package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.Background;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The reaction detail sheet, shown through its builder, stays up when its screen is recreated. */
@RunWith(RobolectricTestRunner.class)
public class ReactionEmojiDetailDialogTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void shownSheetIsShownAgainAfterTheScreenIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        ReactionEmojiDetailDialog.newBuilder(host).setSelectedTab("thumbs-up").showIn(host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment again = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ReactionEmojiDetailDialog");
        assertTrue(again.getDialog().isShowing());
    }
}
