package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.melvenix.android.Background;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A start command binds the SIP service to the PT service once; destroying it unbinds that connection. */
@RunWith(RobolectricTestRunner.class)
public class SIPServiceTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void startCommandBindsPtServiceAndDestroyUnbindsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<SIPService> controller = Robolectric.buildService(SIPService.class,
                new Intent(app, SIPService.class)).create();
        assertNotNull(controller.get().onBind(new Intent(app, SIPService.class)));
        assertEquals(Service.START_NOT_STICKY, controller.get().onStartCommand(new Intent(), 0, 1));
        assertEquals(Service.START_NOT_STICKY, controller.get().onStartCommand(null, 0, 2));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        controller.destroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
