package com.galvonex.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The voice assistant screen, opened as the workbench opens it, fed the lines that its presenter hands it. */
@RunWith(RobolectricTestRunner.class)
public class AssistantActivityTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void touch(RecyclerView list, int action) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, 100, 0));
    }

    @Test
    public void aFingerOnTheListStopsTheScrollToANewLineUntilItIsLifted() {
        Activity workbench = Robolectric.buildActivity(Activity.class).setup().get();
        AssistantActivity.start(workbench);
        Intent started = shadowOf(workbench).getNextStartedActivity();
        AssistantActivity screen = Robolectric.buildActivity(AssistantActivity.class, started).setup().get();
        RecyclerView list = screen.findViewById(R.id.act_assistant_rv_list);
        for (int i = 0; i < 12; i++) {
            screen.addUserSentence("session-" + i, "What is on my calendar, part " + i);
            idle();
        }
        list.scrollToPosition(0);
        idle();
        screen.addUserSentence("session-12", "And tomorrow?");
        while (list.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING || list.computeVerticalScrollOffset() < 100) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        touch(list, MotionEvent.ACTION_DOWN);
        int held = list.computeVerticalScrollOffset();
        idle();
        assertEquals(held, list.computeVerticalScrollOffset());
        touch(list, MotionEvent.ACTION_UP);
        idle();
        assertEquals(0, list.getLayoutManager().findViewByPosition(12).getTop());
    }
}
