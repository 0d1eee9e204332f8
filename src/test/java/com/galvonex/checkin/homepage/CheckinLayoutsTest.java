package com.galvonex.checkin.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.Host;
import com.melvenix.android.util.ActivityIntentTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The check-in home page's state button, bound by CheckinStateBtnCtrl, shows the locating state and the clock. */
@RunWith(RobolectricTestRunner.class)
public class CheckinLayoutsTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void homePageStateButtonShowsLocatingAndTheTime() {
        Host.prepare();
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String before = clock.format(new Date());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.openCheckInEntry(caller, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<CheckinHomePageActivity> page = Robolectric.buildActivity(CheckinHomePageActivity.class, intent).setup();
        CheckinHomePageActivity home = page.get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView state = home.findViewById(R.id.rl_checkin).findViewById(R.id.tv_checkin_state);
        assertEquals(home.getString(R.string.checkin_homepage_location), state.getText().toString());
        TextView time = home.findViewById(R.id.rl_checkin).findViewById(R.id.tv_checkin_time);
        String shown = time.getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(clock.format(new Date())));
        page.pause().stop().destroy(); // the clock ticks until the page closes
    }
}
