package com.galvonex.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.almetix.iapprevision.iAppRevisionView;
import com.galvonex.checkin.activity.SignActivity;
import com.galvonex.checkin.fragment.SignFragment;
import com.melvenix.android.Background;
import com.melvenix.android.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The signing pad (SignFragment) in the screen that the page's iAppRevision operation opens. The
 * handwriting SDK is a stand-in here that records no strokes, so the test stops at the pad and its bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SignScreenTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void signPadShowsItsBarAndItsCloseEndsTheScreen() {
        // the extras SignOperation builds from the page's input
        Intent intent = new Intent(Host.prepare(), SignActivity.class)
                .putExtra("extra_max_width", 300).putExtra("extra_max_height", 200)
                .putExtra("extra_pen_type", 0).putExtra("extra_pen_color", "#000000").putExtra("extra_pen_width", 10)
                .putExtra("extra_add_stamp", false).putExtra("extra_web_width", 360).putExtra("extra_web_height", 640)
                .putExtra("extra_orientation", 0);
        SignActivity screen = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0) instanceof SignFragment);
        assertTrue(screen.findViewById(R.id.revision_view) instanceof iAppRevisionView);
        assertEquals(screen.getString(R.string.sign_save), ((TextView) screen.findViewById(R.id.btn_right)).getText().toString());
        assertEquals(screen.getString(R.string.sign_close), ((TextView) screen.findViewById(R.id.btn_left)).getText().toString());
        screen.findViewById(R.id.btn_left).performClick();
        assertTrue(screen.isFinishing());
    }
}
