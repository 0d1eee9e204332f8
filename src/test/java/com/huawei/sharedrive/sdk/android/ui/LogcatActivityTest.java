package com.huawei.sharedrive.sdk.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.sharedrive.R;
import com.melvenix.android.Background;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The logcat screen shows each scanned line and opens the uninstall screen when this app is being deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogcatActivityTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void showsLinesAndOpensTheUninstallScreenOnlyForThisAppsDeletion() {
        LogcatActivity screen = Robolectric.buildActivity(LogcatActivity.class).setup().get();
        screen.handleNewLine("START u0 {act=android.intent.action.DELETE dat=package:other.app}");
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.handleNewLine("START u0 {act=android.intent.action.DELETE dat=package:" + screen.getPackageName() + "}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(UninstallActivity.class.getName(), opened.getComponent().getClassName());
        TextView info = screen.findViewById(R.id.txtInfo);
        assertEquals(2, info.getText().toString().split("\n").length);
        UninstallActivity uninstall = Robolectric.buildActivity(UninstallActivity.class, opened).setup().get();
        ViewGroup content = uninstall.findViewById(android.R.id.content);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) content.getChildAt(0)).getOrientation());
    }
}
