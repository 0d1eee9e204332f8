package com.galvonex.checkin.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galvonex.logsdk.Logger;
import com.melvenix.android.Background;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The pinned check-in shortcut's callback, as ShortcutBadgeUtils addresses it, is heard and logged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomShortCutReceiverTest {

    @After
    public void tearDown() throws InterruptedException {
        Background.settle();
        Logger.enabled = false;
    }

    @Test
    public void logsThatTheShortcutWasCreated() {
        Logger.enabled = true;
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, CustomShortCutReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("on short cut created", ShadowLog.getLogsForTag("CheckinReceiver").get(0).msg);
    }
}
