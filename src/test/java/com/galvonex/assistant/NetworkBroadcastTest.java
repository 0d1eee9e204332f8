package com.galvonex.assistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.melvenix.android.Background;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The registered network receiver turns the app's connect-success broadcast into "network up" for its listener. */
@RunWith(RobolectricTestRunner.class)
public class NetworkBroadcastTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void connectSuccessBroadcastReportsNetworkUpAndOtherActionsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        List<Boolean> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.dornemex.network.connect.success");
        filter.addAction("some.other.action");
        app.registerReceiver(new NetworkBroadcast(heard::add), filter);
        app.sendBroadcast(new Intent("some.other.action"));
        app.sendBroadcast(new Intent("com.dornemex.network.connect.success"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true]", heard.toString());
    }
}
