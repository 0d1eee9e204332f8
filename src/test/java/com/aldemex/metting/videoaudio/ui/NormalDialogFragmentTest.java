package com.aldemex.metting.videoaudio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.Background;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The meeting dialogs' base sizes its window to the screen (84% of the width upright, 47% lying) and
 * can lock the dialog against back and outside touches; shown as MeetingDialogFragment builds its dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NormalDialogFragmentTest {

    /** Builds its dialog the way MeetingDialogFragment.onCreateDialog does: content set, back disabled. */
    public static class Locked extends NormalDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(requireActivity());
            dialog.setContentView(new View(requireActivity()));
            disableBack(dialog);
            return dialog;
        }
    }

    private Dialog show() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Locked fragment = new Locked();
        fragment.show(host.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-port-mdpi")
    public void uprightDialogTakes84PercentOfTheWidthAndIgnoresBack() {
        Dialog dialog = show();
        assertEquals(336, dialog.getWindow().getAttributes().width);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertTrue(dialog.dispatchKeyEvent(back));
        assertTrue(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "w800dp-h400dp-land-mdpi")
    public void lyingDialogTakes47PercentOfTheWidth() {
        assertEquals(376, show().getWindow().getAttributes().width);
    }
}
