package com.gardatia.sandbox.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBase;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionSdp;
import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
import com.gardatia.sandbox.controller.control.action.ActionRegistry;
import com.gardatia.sandbox.controller.control.app.AppPermissionHandler;
import com.gardatia.sandbox.controller.control.app.SdpAppListStore;
import com.gardatia.sandbox.controller.model.ModuleConfig;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.melvenix.android.Background;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumMap;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The files the sandbox controller keeps for itself and the sandboxed apps: where they lie and who may write them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SandboxFilesTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void configFolderAndGlobalFileAreReadableByAllButWritableByTheAppAlone() throws Exception {
        AppEnv.setContext(RuntimeEnvironment.getApplication());
        ModuleConfig.resetConfigFiles();

        File folder = new File(AppEnv.getUUFilesDir(), "config/gardatia");
        for (File f : new File[]{folder, new File(folder, "eas.cfg")}) {
            assertTrue(f.getPath(), f.exists());
            Set<PosixFilePermission> perms = Files.getPosixFilePermissions(f.toPath());
            // the sandboxed apps read the global file, but none of them may rewrite it
            assertTrue(f.getPath() + " " + perms, perms.contains(PosixFilePermission.OTHERS_READ));
            assertFalse(f.getPath() + " " + perms, perms.contains(PosixFilePermission.OTHERS_WRITE));
        }
    }

    @Test
    public void sdpForbiddenAppIsListedInTheSandboxFolderUntilAllowedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.setContext(app);
        AppPermissionHandler handler = new AppPermissionHandler(app, new ActionRegistry(app));

        handler.onPermissionChanged(sdp("com.example.mail", PermissionControl.Forbidden));
        assertTrue(SdpAppListStore.getAppList().contains("com.example.mail"));
        File list = new File(AppEnv.getUUFilesDir(), "sdp.list");
        assertTrue(list.getPath(), list.exists());

        handler.onPermissionChanged(sdp("com.example.mail", PermissionControl.Allow));
        assertFalse(SdpAppListStore.getAppList().contains("com.example.mail"));
    }

    private static SandboxPermission sdp(String pkg, PermissionControl control) {
        PermissionBase p = new PermissionSdp();
        p.setControl(control);
        EnumMap<PermissionType, PermissionBase> changed = new EnumMap<PermissionType, PermissionBase>(PermissionType.class);
        changed.put(PermissionType.Sdp, p);
        return new SandboxPermission(pkg, changed);
    }
}
