package com.galvonex.checkin.receiver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galvonex.checkin.dao.CheckInDataManager;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.melvenix.android.Background;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The check-in reminder's receiver, as the manifest registers it. */
@RunWith(RobolectricTestRunner.class)
public class CheckinRemindReceiverTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void aDueReminderShowsTheCheckInNotification() {
        Application app = RuntimeEnvironment.getApplication();
        List<SignRemindNewInfo> reminders = new ArrayList<>();
        Calendar at = Calendar.getInstance();
        // this minute and the next, should the minute turn over before the receiver reads the clock
        for (int i = 0; i < 2; i++, at.add(Calendar.MINUTE, 1)) {
            SignRemindNewInfo reminder = new SignRemindNewInfo();
            reminder.setId("remind" + i);
            reminder.setRemind(true);
            reminder.setRemindWeekDate(SignRemindNewInfo.EVERY_DAY);
            reminder.setRemindTime(String.format(Locale.US, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
            reminders.add(reminder);
        }
        CheckInDataManager.getInstance().saveAll(reminders);
        app.sendBroadcast(new Intent(app, CheckinRemindReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the check-in notification's id, shared with CRemindReceiver
        assertNotNull(shadowOf(notifications).getNotification(16));
    }
}
