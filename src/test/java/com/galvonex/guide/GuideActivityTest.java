package com.galvonex.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.Host;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide's pages, turned by its Next button and by a finger on the page, as its dots show them. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    /** The page whose dot is checked. */
    private static int shownPage(GuideActivity guide) {
        RadioGroup dots = guide.findViewById(R.id.act_guide_rg_indicator);
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (((RadioButton) dots.getChildAt(i)).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    private static void touch(View page, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 100, 0);
        page.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFingerDraggedAcrossTheWholePageToTheRightGoesBackAPage() {
        Host.prepare();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
                        .putExtra("Hide_Operator_Btn", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            guide.findViewById(R.id.act_guide_next).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertEquals(2, shownPage(guide));
        View page = guide.findViewById(R.id.act_main_touch);
        touch(page, MotionEvent.ACTION_DOWN, 0);
        // from the left edge to the right one: the page before comes in whole
        touch(page, MotionEvent.ACTION_MOVE, page.getWidth());
        assertEquals(1, shownPage(guide));
        touch(page, MotionEvent.ACTION_UP, page.getWidth());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, shownPage(guide));
    }
}
