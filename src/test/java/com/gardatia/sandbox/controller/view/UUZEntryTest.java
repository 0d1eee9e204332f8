package com.gardatia.sandbox.controller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.melvenix.android.Background;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sandbox entry launches the app named in its extras through the sandbox launcher category, else closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UUZEntryTest {

    private UUZEntry enter(String ext) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UUZEntry.class).putExtra("a2uext", ext).putExtra("package", "com.box.app");
        return Robolectric.buildActivity(UUZEntry.class, intent).create().get();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void launchesTheSandboxedAppOrClosesWhenItCannot() {
        assertTrue(enter("100").isFinishing());
        assertTrue(enter("7").isFinishing());

        Intent query = new Intent(Intent.ACTION_MAIN).addCategory("uu.android.intent.category.LAUNCHER").setPackage("com.box.app");
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.box.app";
        main.activityInfo.name = "com.box.app.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(query, main);
        UUZEntry entry = enter("100");
        Intent launched = shadowOf(entry).getNextStartedActivity();
        assertEquals("com.box.app.Main", launched.getComponent().getClassName());
        assertTrue(launched.hasCategory("uu.android.intent.category.LAUNCHER"));
        assertFalse(entry.isFinishing());
    }
}
