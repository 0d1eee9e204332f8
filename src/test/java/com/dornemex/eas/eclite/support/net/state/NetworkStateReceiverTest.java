package com.dornemex.eas.eclite.support.net.state;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melvenix.android.Background;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A connect success, broadcast as the network layer sends it, is passed on as the app's net-state change. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    private static List<String> netStateBroadcasts(Application app) {
        List<String> heard = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.dornemex.xt.net_state".equals(intent.getAction())) heard.add(intent.getAction());
        }
        return heard;
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void connectSuccessIsPassedOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        int before = netStateBroadcasts(app).size(); // the app's own start may already have sent some
        app.sendBroadcast(new Intent("com.dornemex.network.connect.success").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, netStateBroadcasts(app).size());
    }
}
