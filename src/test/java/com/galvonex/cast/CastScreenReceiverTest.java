package com.galvonex.cast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galvonex.cast.hpplay.CastManager;
import com.galvonex.cast.hpplay.OnMirrorListener;
import com.hpplay.sdk.source.browse.b.f;
import com.melvenix.android.Background;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The manifest's projection receiver tells the session's mirror listener whether casting goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastScreenReceiverTest {

    private final List<String> heard = new ArrayList<>();

    @After
    public void tearDown() throws InterruptedException {
        Background.settle();
        CastManager.getInstance().setMirrorListener(null);
        CastStatusHelper.onDisconnected();
    }

    private void project() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(CastScreenReceiver.getAction()).setClass(app, CastScreenReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void projectionStartsOnlyWhileConnected() {
        CastManager.getInstance().setMirrorListener(new OnMirrorListener() {
            @Override public void onStart() { heard.add("start"); }
            @Override public void onStatusChanged(f device, boolean connect) { }
            @Override public void onError(Error error) { heard.add(error.name()); }
            @Override public void onDisconnected(f device) { }
        });
        project();
        CastStatusHelper.onConnected();
        project();
        assertEquals("[ACTIVITY, start]", heard.toString());
    }
}
