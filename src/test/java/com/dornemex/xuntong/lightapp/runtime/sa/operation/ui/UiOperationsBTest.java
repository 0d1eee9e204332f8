package com.dornemex.xuntong.lightapp.runtime.sa.operation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.base.PaddingProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IntCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BridgeHarnessB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Writer t1b: the "ui.*" operations reached through JsBridgeManager's namespaced registry. */
@RunWith(RobolectricTestRunner.class)
public class UiOperationsBTest {
    private BridgeHarnessB page;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        page = new BridgeHarnessB(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void changeNavStyleHandsStyleToHost() {
        page.api("ui.changeNavStyle", "{\"style\":2}", BridgeHarnessB.recorder(IntCallback.class, calls, null));
        assertEquals("[onIndexSelected(2)]", calls.toString());
    }

    @Test
    public void toastShowsMessage() {
        page.api("ui.toast", "{\"message\":\"Saved\"}", null);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webViewPaddingTopAnswersHostPadding() {
        PaddingProvider host = () -> 48;
        String r = page.api("ui.webViewPaddingTop", "{}", host);
        assertTrue(r, r.startsWith("javascript:CloudHubJSBridge.callback(5,") && r.contains("\"paddingTop\":48") && r.contains("\"success\":\"true\""));
    }
}
