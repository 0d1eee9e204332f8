package com.galvonex.imsdk.mars.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melvenix.android.Background;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Mars service, started as MarsServiceProxy starts it, announces its start and hands out its binder. */
@RunWith(RobolectricTestRunner.class)
public class MarsServiceNativeTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void startingAnnouncesTheServiceAndBindsItsStub() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, MarsServiceNative.class);
        MarsServiceNative service = Robolectric.buildService(MarsServiceNative.class, start).create().get();
        List<Integer> codes = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getComponent() != null && DummyBroadcastReceiver.class.getName().equals(sent.getComponent().getClassName())) {
                codes.add(sent.getIntExtra("code", 0));
            }
        }
        assertEquals("[1]", codes.toString());
        assertEquals(MarsServiceStub.class, service.onBind(start).getClass());
    }
}
