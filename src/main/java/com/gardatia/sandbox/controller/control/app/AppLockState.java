/*
 * Holds process-wide app-lock state. This consists of an in-memory unlocked flag set from
 * screen-state events, a lock flag file under the app's files directory, and a snapshot of the
 * lock preferences packed into a Bundle for callers such as the launch handler.
 */
package com.gardatia.sandbox.controller.control.app;

import android.os.Bundle;

import com.gardatia.sandbox.controller.control.browserhistory.LockPrefs;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.File;

public class AppLockState {

    private String lockFlagPath;
    private File lockFlagFile;
    /**
     * Stays false until setEnabled(false) is called, so a fresh instance reports locked.
     */
    private boolean unlocked;

    private AppLockState() {
        // The path is fixed at construction. This class only deletes the file and never creates
        // it.
        lockFlagPath = AppEnv.getUUFilesDir() + "/lockFlagDir";
        lockFlagFile = new File(lockFlagPath);
    }

    public static AppLockState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reads every value fresh from LockPrefs on each call, so the bundle is a snapshot and later
     * preference changes do not reach it.
     */
    public static Bundle getStatusBundle() {

        int lockSwitch = LockPrefs.getLockSwitch();
        String gestureKey = LockPrefs.getGestureKey();
        long verifyTime = LockPrefs.getLastVerifyTime();
        int errorCount = LockPrefs.getErrorCount();
        int unlockTimeout = LockPrefs.getUnlockTimeout();
        boolean isFirstSetup = LockPrefs.isFirstSetup();
        boolean isFirstSetupFlag = LockPrefs.isFirstSetupFlag();
        boolean bgfg = LockPrefs.isAutoStart();
        String bgfgPkgName = LockPrefs.getAppPassword();
        boolean isScreenBlocked = LockPrefs.isScreenBlockEnabled();

        Bundle bundle = new Bundle();
        bundle.putInt("s", lockSwitch);
        bundle.putString("k", gestureKey);
        bundle.putLong("t", verifyTime);
        bundle.putInt("e", errorCount);
        bundle.putInt("u", unlockTimeout);

        bundle.putBoolean("f", isFirstSetup);
        bundle.putBoolean("fp", isFirstSetupFlag);
        bundle.putBoolean("b", bgfg);
        bundle.putString("p", bgfgPkgName);
        bundle.putBoolean("s_login", isScreenBlocked);
        return bundle;
    }

    public void setEnabled(boolean isLock) {
        unlocked = !isLock;
    }

    public void deleteLockFile() {
        if (lockFlagFile != null && lockFlagFile.exists()) {
            lockFlagFile.delete();
        }
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily under the class loader's initialization lock.
     */
    private static class InstanceHolder {
        public static AppLockState INSTANCE = new AppLockState();
    }


}
