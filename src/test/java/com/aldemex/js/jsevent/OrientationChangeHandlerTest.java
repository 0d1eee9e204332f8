package com.aldemex.js.jsevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.SafeWebView;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.melvenix.android.Background;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The orientation event, dispatched through the event manager, triggers orientationChange on the page. */
@RunWith(RobolectricTestRunner.class)
public class OrientationChangeHandlerTest {

    private static String send(SafeWebView page, int orientation) {
        OrientationData data = new OrientationData();
        data.orientation = orientation;
        JsEventManager.getInstance().onEvent(page, JsEventManager.Event.ORIENTATION_CHANGE, data);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getLastLoadedUrl();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void landscapeAndPortraitReachThePage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SafeWebView page = new SafeWebView(host);
        host.setContentView(page);
        assertEquals("javascript:CloudHubJSBridge.trigger('orientationChange',{\"orientation\":\"landscape\"});", send(page, 2));
        assertEquals("javascript:CloudHubJSBridge.trigger('orientationChange',{\"orientation\":\"portrait\"});", send(page, 1));
    }
}
