package com.galvonex.accessibilitysdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.permission.cover.CoverManager;

import com.melvenix.android.Background;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The manifest's receiver hands the accessibility "finish" broadcast to the cover manager's listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccessibilityFinishEventReceiverTest {

    private final AtomicInteger finished = new AtomicInteger();

    @After
    public void tearDown() throws InterruptedException {
        Background.settle();
        CoverManager.getInstance().removeFinishListener("test");
    }

    private void send(String action) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void finishBroadcastReachesTheListenersAndOthersDoNot() {
        CoverManager.getInstance().putFinishListener("test", finished::incrementAndGet);
        send("com.galvonex.client.accessibility.other");
        assertEquals(0, finished.get());
        send("com.galvonex.client.accessibility.finish");
        assertEquals(1, finished.get());
    }
}
