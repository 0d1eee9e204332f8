package com.aldemex.metting.videoaudio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The meeting confirm dialog, built and shown as MeetingDialogManager does, shows its texts and runs the right button's listener. */
@RunWith(RobolectricTestRunner.class)
public class MeetingDialogFragmentTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void confirmDialogShowsItsTextsAndRunsTheRightButton() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        MeetingDialogFragment fragment = new MeetingDialogFragment.Builder()
                .setTitle("End the meeting?").setTip("Everyone leaves")
                .setOnRightClickListener(f -> heard.add("right"))
                .setOnDismissListener(() -> heard.add("dismissed"))
                .create();
        fragment.show(host.getSupportFragmentManager(), MeetingDialogFragment.SIMPLE_NAME);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragment.getDialog();
        assertEquals("End the meeting?", ((TextView) dialog.findViewById(R.id.meeting_dialog_common_title)).getText().toString());
        assertEquals("Everyone leaves", ((TextView) dialog.findViewById(R.id.meeting_dialog_common_tip)).getText().toString());
        assertEquals(host.getString(R.string.meeting_dialog_sure),
                ((TextView) dialog.findViewById(R.id.meeting_dialog_common_right)).getText().toString());
        dialog.findViewById(R.id.meeting_dialog_common_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[right, dismissed]", heard.toString());
        assertFalse(dialog.isShowing());
    }
}
