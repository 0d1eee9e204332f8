package com.galvonex.accessibilitysdk.coverView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import app.permission.cover.CoverManager;
import app.permission.cover.CoverViewIds;
import app.permission.cover.dispatch.CoverLauncher;

import com.galvonex.accessibilitysdk.receiver.AccessibilityHomeKeyReceiver;
import com.melvenix.android.Background;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The guides that CoverLauncher starts open the ROM's settings screen that the device's permission
 * rule names (the rule file in the app's Downloads folder, matching every device here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RomGuideActivitiesTest {

    private static final String SETTINGS = "com.android.settings";
    private static final String RULE = "{\"version\":\"1\",\"permission\":[{\"id\":\"1\","
            + "\"rom_config\":[{\"phone_name\":\"any\",\"version_config\":[]}],"
            + "\"startup_intent\":{\"package_name\":\"" + SETTINGS + "\",\"activity_name\":\"Startup\"},"
            + "\"notification_intent\":{\"package_name\":\"" + SETTINGS + "\",\"activity_name\":\"Notify\"},"
            + "\"screenlock_intent\":{\"package_name\":\"" + SETTINGS + "\",\"activity_name\":\"Lock\"},"
            + "\"toastwindow_intent\":{\"package_name\":\"" + SETTINGS + "\",\"activity_name\":\"Float\"}}]}";

    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "permission_guide.json"))) {
            out.write(RULE);
        }
        for (String name : new String[] {"Startup", "Notify", "Lock", "Float"}) {
            ActivityInfo info = new ActivityInfo();
            info.packageName = SETTINGS;
            info.name = name;
            info.exported = true;
            shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        Background.settle();
        // the guides' home-key listeners outlive each test in the CoverManager singleton
        for (Class<?> guide : new Class<?>[] {ManualStartupActivity.class, NotificationActivity.class, ScreenLockActivity.class,
                ToastWindowActivity.class, AutoStartupActivity.class, PermissionActivity.class, AccessibilityActivity.class}) {
            CoverManager.getInstance().removeCoverListener(guide.getCanonicalName());
        }
    }

    private CoverLauncher launcher(int type) {
        return new CoverLauncher.Builder().setContext(app).setType(type).build();
    }

    /** Starts the screen with the intent the launcher sent; answers what the guide opened. */
    private Intent open(Class<? extends Activity> screen, Activity[] started) {
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), sent.getComponent().getClassName());
        started[0] = Robolectric.buildActivity(screen, sent).setup().get();
        return shadowOf(started[0]).getNextStartedActivity();
    }

    private String guide(Class<? extends Activity> screen, Activity[] started) {
        Intent opened = open(screen, started);
        return opened == null ? null : opened.getComponent().getClassName();
    }

    @Test
    public void accessibilityGuideOpensTheAccessibilitySettings() {
        launcher(4).launchAccessibilityActivity();
        Activity[] screen = new Activity[1];
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, open(AccessibilityActivity.class, screen).getAction());
        assertFalse(screen[0].isFinishing());
    }

    @Test
    public void permissionGuideOpensTheFirstScreenOfTheDevicesRule() {
        launcher(4).launchForType();
        Activity[] screen = new Activity[1];
        assertEquals("Startup", guide(PermissionActivity.class, screen));
        assertFalse(screen[0].isFinishing());
    }

    @Test
    public void manualStartupGuideOpensTheStartupSettings() {
        launcher(1).launchManualStartupActivity();
        Activity[] screen = new Activity[1];
        assertEquals("Startup", guide(ManualStartupActivity.class, screen));
        assertFalse(screen[0].isFinishing());
    }

    @Test
    public void notificationGuideOpensTheNotificationSettings() {
        launcher(2).launchNotificationActivity();
        Activity[] screen = new Activity[1];
        assertEquals("Notify", guide(NotificationActivity.class, screen));
        assertFalse(screen[0].isFinishing());
    }

    @Test
    public void screenLockGuideOpensTheLockSettings() {
        launcher(5).launchScreenLockActivity();
        Activity[] screen = new Activity[1];
        assertEquals("Lock", guide(ScreenLockActivity.class, screen));
        assertFalse(screen[0].isFinishing());
    }

    @Test
    public void toastWindowGuideOpensTheFloatingWindowSettings() {
        launcher(6).launchToastWindowActivity();
        Activity[] screen = new Activity[1];
        assertEquals("Float", guide(ToastWindowActivity.class, screen));
        assertFalse(screen[0].isFinishing());
    }

    @Test
    public void autoStartupGuideOpensTheStartupSettingsAndAKillEndsIt() {
        launcher(3);
        Intent intent = new Intent(app, AutoStartupActivity.class).putExtra("extra_type", 3);
        AutoStartupActivity screen = Robolectric.buildActivity(AutoStartupActivity.class, intent).setup().get();
        assertEquals("Startup", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.isFinishing());
        screen.onNewIntent(new Intent().putExtra("extra_action", "kill_guide_permission_activity_task"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void homeKeyEndsTheManualGuideOtherSystemDialogsDoNot() {
        launcher(1).launchManualStartupActivity();
        Activity[] screen = new Activity[1];
        guide(ManualStartupActivity.class, screen);
        Intent close = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        new AccessibilityHomeKeyReceiver().onReceive(app, close.putExtra("reason", "recentapps"));
        assertNull(shadowOf(app).getNextStartedActivity());
        new AccessibilityHomeKeyReceiver().onReceive(app, close.putExtra("reason", "homekey"));
        Intent kill = shadowOf(app).getNextStartedActivity();
        assertEquals(ManualStartupActivity.class.getName(), kill.getComponent().getClassName());
        assertEquals("kill_guide_permission_activity_task", kill.getStringExtra("extra_action"));
    }

    @Test
    public void aNotificationGuideAskedAgainLeavesOneCoverOnScreen() {
        launcher(2).launchNotificationActivity();
        Activity[] screen = new Activity[1];
        guide(NotificationActivity.class, screen);
        ((NotificationActivity) screen[0]).onNewIntent(new Intent(app, NotificationActivity.class).putExtra("extra_type", 2));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        long covers = windows.getViews().stream().filter(view -> view.findViewById(CoverViewIds.permission_close) != null).count();
        assertEquals(1, covers);
    }
}
