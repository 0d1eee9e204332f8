package com.aldemex.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.aldemex.melvenix.client.R;
import com.aldemex.ui.fragment.CalendarDayViewFragment;
import com.aldemex.ui.fragment.CalendarMonthViewFragment;
import com.melvenix.android.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The calendar's view button and its view dialog reach the month and day views. */
@RunWith(RobolectricTestRunner.class)
public class CalendarLayoutsTest {

    private static Fragment pick(CalendarActivity calendar, int item, Class<? extends Fragment> view) {
        assertTrue(calendar.findViewById(R.id.rl_title_bar_right).getHeight() > 0); // something to tap
        calendar.findViewById(R.id.rl_title_bar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(item).getHeight() > 0);
        dialog.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return calendar.getSupportFragmentManager().findFragmentByTag(view.getSimpleName());
    }

    @Test
    public void viewDialogSwitchesToTheMonthAndDayViews() {
        // as CalendarActivity.start opens it once the calendar permissions are granted
        Intent intent = new Intent(Host.prepare(), CalendarActivity.class);
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment month = pick(calendar, R.id.rl_calendar_month, CalendarMonthViewFragment.class);
        assertTrue(month != null && month.isVisible());
        Fragment day = pick(calendar, R.id.rl_calendar_day, CalendarDayViewFragment.class);
        assertTrue(day != null && day.isVisible());
        assertTrue(month.isHidden());
    }
}
