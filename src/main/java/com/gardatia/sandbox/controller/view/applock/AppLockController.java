/*
 * Keeps one process-wide lock state and decides when a LockDialog should cover the current
 * activity. handleBgFgEvent runs on each foreground or background change. It starts InformImpl
 * with the new state, reads the stored lock settings and records which package is in front. It
 * then creates or deletes a marker directory whose existence means the app must be unlocked.
 * showLockView later checks that marker for a given activity and, unless the activity's class is
 * exempt, shows or updates the dialog, first clearing the fingerprint bit when fingerprint use is
 * unavailable. Lock activities register themselves so finishAllLockActivities can close them
 * together.
 */
package com.gardatia.sandbox.controller.view.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gardatia.sandbox.app.ui.AppUiHelper;
import com.gardatia.sandbox.app.impl.AppLockPrefs;
import com.gardatia.sandbox.app.impl.InformImpl;
import com.gardatia.sandbox.app.log.AppLog;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.FingerprintUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppLockController {
    /**
     * Activity classes that never get the lock dialog; they are matched with isInstance, so
     * subclasses are exempt too.
     */
    private List<Class<?>> activityClasses;
    private List<Class<?>> excludedClasses;
    private ApplockStyle lockStyle;
    private int defaultTimeout;
    private LockStatusListener statusListener;
    private int lockLevel;
    /**
     * Gesture and fingerprint lock activities currently registered; every access synchronizes on
     * this set itself.
     */
    private final Set<Activity> visibleActivities;
    private String flagFilePath;
    /**
     * The single dialog this controller shows; it is reused for later activities of the same class
     * and dismissed when the host class changes.
     */
    private LockDialog lockDialog;
    /**
     * Marker kept as a directory (mkdir/delete): if it exists when showLockView's delayed check
     * runs, the lock is shown.
     */
    private File flagFile;

    private AppLockController() {
        activityClasses = new ArrayList<>();
        excludedClasses = new ArrayList<>();
        lockStyle = null;
        defaultTimeout = 5;
        lockLevel = 0;

        visibleActivities = new HashSet<>();
        // Only the path is built here; the directory itself is made later by createFlagFile or
        // handleBgFgEvent.
        flagFilePath = AppEnv.getUUFilesDir() + "/lockFlagDir";
        flagFile = new File(flagFilePath);
    }

    /**
     * The holder class is initialized on the first call, and class initialization runs once, so
     * all callers share one instance.
     */
    public static AppLockController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The work is split into two posts. The first runs on the UI thread at once and drops a dialog
     * owned by a different activity class. The second runs 200 ms later and decides whether to
     * lock, so the marker is read at that later moment. The context must be an Activity; any other
     * type fails the cast inside the delayed task, and that failure is caught and only printed.
     */
    public void showLockView(final Context context) {
        AppUiHelper.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Classes are compared, not instances, so a new instance of the same activity
                    // class keeps the existing dialog.
                    if (lockDialog != null &&
                            !lockDialog.getHostContext().getClass().equals(context.getClass())) {
                        AppLog.log("AppLock", "showLockView dismiss pre Dialog");
                        dismissLockDialog();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        AppUiHelper.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (flagFile.exists() && !AppLockUtils.isActivityInClasses((Activity) context, activityClasses)) {
                        AppLog.log("AppLock", "showLockView flagFile.exists() ");

                        // When the old dialog's host is alive and of the same class, the dialog is
                        // updated in place (isDialogAlive true); otherwise a new dialog is built
                        // on this context.
                        if (lockDialog != null && AppLockUtils.isActivityAlive((Activity) lockDialog.getHostContext()) &&
                                lockDialog.getHostContext().getClass().equals(context.getClass())) {
                            // The level comes from preferences, not from the lockLevel field that
                            // handleBgFgEvent fills.
                            int lockLevel = AppLockPrefs.getLockLevel(context);
                            showLockWithFingerprintCheck(context, lockLevel, lockStyle, true);
                        } else {
                            int lockLevel = AppLockPrefs.getLockLevel(context);
                            showLockWithFingerprintCheck(context, lockLevel, lockStyle, false);
                        }
                    } else {
                        // No marker, or an exempt activity: any showing dialog is closed and its
                        // fingerprint listening cancelled.
                        dismissLockDialog();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 200L);
    }

    /**
     * Only GestureLockActivity and FingerPrintLockActivity instances are tracked; any other
     * activity is ignored, and adding the same one twice keeps one entry.
     */
    public void addLockActivity(Activity activity) {
        if (!isLockActivity(activity)) {
            return;
        }

        try {
            synchronized (visibleActivities) {
                visibleActivities.add(activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void removeLockActivity(Activity activity) {
        if (!isLockActivity(activity)) {
            return;
        }

        try {
            synchronized (visibleActivities) {
                visibleActivities.remove(activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the exempt list with the given classes, then appends two more looked up by name,
     * each only if it can be loaded. A null list throws inside the try after the old entries were
     * cleared, which leaves the list empty.
     */
    public void setActivityClasses(List<Class<?>> activityClasses) {
        try {
            if (this.activityClasses.size() > 0) {
                this.activityClasses.clear();
            }
            this.activityClasses.addAll(activityClasses);

            registerClassByName("com.gardatia.sandbox.controller.view.UUZEntry");
            registerClassByName("com.gardatia.sandbox.controller.view.ShareActivity");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges into the excluded list, skipping classes already present.
     */
    public void addExcludedClasses(List<Class<?>> excludedClasses) {
        try {
            for (Class<?> tempCls : excludedClasses) {
                if (!this.excludedClasses.contains(tempCls)) {
                    this.excludedClasses.add(tempCls);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setLockStyle(ApplockStyle lockStyle) {
        this.lockStyle = lockStyle;
    }

    /**
     * File.mkdir creates only the last path element and returns false if it cannot; that result is
     * not checked here.
     */
    public void createFlagFile() {
        if (flagFile != null && !flagFile.exists()) {
            AppLog.log("AppLock", "AppLockController mkdirFlagFile");
            flagFile.mkdir();
        }
    }

    public void deleteFlagFile() {
        if (flagFile != null && flagFile.exists()) {
            AppLog.log("AppLock", "AppLockController deleteFlagFile");
            flagFile.delete();
        }
    }

    public void setStatusListener(LockStatusListener listener) {
        statusListener = listener;
    }

    public LockStatusListener getStatusListener() {
        return statusListener;
    }

    /**
     * Names that cannot be loaded are skipped silently, and no duplicate check is made against the
     * list.
     */
    private void registerClassByName(String clsName) {
        Class<?> cls = null;
        try {
            cls = Class.forName(clsName);
        } catch (Throwable ignore) {
        }

        if (cls != null) {
            this.activityClasses.add(cls);
        }
    }

    /**
     * Runs on the UI thread. The decision order is: without a login the marker is cleared; a lock
     * level of 0 or less changes nothing more; in the foreground the marker is set only after the
     * timeout has passed; in the background the visit time is stamped only while unlocked.
     */
    public void handleBgFgEvent(final boolean isForeground, final Context context) {
        AppUiHelper.post(new Runnable() {
            public void run() {
                try {
                    // The service is started before the early return below, so LiveActivity
                    // transitions are reported as well.
                    sendInformBroadcast(isForeground);
                    if (AppLockUtils.isLiveActivity(context)) {
                        return;
                    }

                    // Missing keys fall back to the defaults given, for example an interval of 60
                    // seconds under "u".
                    Bundle initData = AppLockPrefs.getLockInitData(context);
                    lockLevel = initData.getInt("s", 0);
                    boolean appFg = initData.getBoolean("b", false);
                    String pkgName = initData.getString("p", "");
                    boolean isSdkLogin = initData.getBoolean("s_login", false);
                    int internalTime = initData.getInt("u", 60);
                    boolean lockStatus = initData.getBoolean("lk_status");

                    String currentPkgName = AppEnv.getContext().getPackageName();

                    AppLog.log("AppLock", "handleBgFgEvent fgbg:" + isForeground
                            + ";act:" + context.getClass().getName());

                    AppLog.log("AppLock", "handleBgFgEvent init data--- lockLevel:" + lockLevel
                            + "; appFg:" + appFg + "; pkgName:" + pkgName + "; isSdkLogin:" + isSdkLogin
                            + "; internalTime:" + internalTime + "; lockStatus:" + lockStatus
                            + "; currentPkgName:" + currentPkgName);

                    // In the foreground this package is recorded as the one in front. In the
                    // background the record is cleared only if it still names this package, so a
                    // record written by another package is left alone.
                    if (isForeground) {
                        AppLockPrefs.setAppForeground(context, true, currentPkgName);
                    } else if (TextUtils.equals(currentPkgName, pkgName)) {
                        AppLockPrefs.setAppForeground(context, false, pkgName);
                    }

                    // Without a login the marker is removed on every event, so no lock will be
                    // shown.
                    if (!isSdkLogin) {
                        flagFile.delete();
                        return;
                    }

                    if (lockLevel <= 0) {
                        return;
                    }

                    if (isForeground) {
                        if (isLockTimeout(context, internalTime)) {
                            // After the timeout, the marker is set if no package was recorded in
                            // front, the lock was already on, or the recorded package is this one.
                            // Locking is skipped only when a different package is recorded in
                            // front and the lock is off. Example: last visit 90 s ago, interval 60
                            // s, appFg false, so the marker is created and the lock status set to
                            // true.
                            if (!appFg || lockStatus || TextUtils.equals(currentPkgName, pkgName)) {
                                AppLog.log("AppLock", "handleBgFgEvent fg flagFile.mkdir ");
                                flagFile.mkdir();
                                if (!lockStatus) {
                                    AppLockPrefs.setLockStatus(context, true);
                                }
                            } else {
                                AppLog.log("AppLock", "handleBgFgEvent fg flagFile.delete 1");
                                flagFile.delete();
                            }

                        } else {
                            AppLog.log("AppLock", "handleBgFgEvent fg flagFile.delete 2");
                            flagFile.delete();
                        }
                    } else if (!flagFile.exists()) {
                        AppLog.log("AppLock", "handleBgFgEvent bg setLastVisitTime");
                        AppLockPrefs.setLastVisitTime(context, System.currentTimeMillis());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts InformImpl as a service with the foreground state and package name in extras; a
     * failure from startService is printed and event handling continues.
     */
    private void sendInformBroadcast(boolean isForeground) {
        Bundle accountBundle = new Bundle();
        accountBundle.putInt("ac_t", 1);
        accountBundle.putBoolean("ac_bgf_s", isForeground);
        accountBundle.putString("ac_bfg_pn", AppEnv.getPackageName());
        Intent iServiceIntent = new Intent(AppEnv.getContext(), InformImpl.class);
        iServiceIntent.putExtras(accountBundle);

        try {
            AppEnv.getContext().startService(iServiceIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes every tracked lock activity, then empties the set under the same lock, so it is
     * empty even if those activities never call removeLockActivity.
     */
    public void finishAllLockActivities() {
        try {
            synchronized (visibleActivities) {
                Iterator<Activity> iterator = visibleActivities.iterator();
                while (iterator.hasNext()) {
                    Activity activity = iterator.next();
                    activity.finish();
                }
                visibleActivities.clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * isDeviceSupport true means the caller found fingerprint unusable, so bit 2 is cleared and
     * saved. Example: level 3 becomes 1 and the dialog shows without fingerprint. Level 2 becomes
     * 0, so showLockDialog dismisses the dialog and deletes the marker instead.
     */
    private void resetLockLevelAndShow(boolean isDeviceSupport, Context context,
                                       int lockLevel, ApplockStyle lockStyle, boolean isDialogAlive) {
        if (isDeviceSupport) {
            // drop the fingerprint bit and persist the reduced level
            lockLevel &= ~2;

            AppLog.log("AppLock", "resetLockLevel newLockLevel: " + lockLevel);
            AppLockPrefs.setLockLevel(context, lockLevel);
        }

        showLockDialog(context, lockLevel, lockStyle, isDialogAlive);
    }

    private void showLockWithFingerprintCheck(Context context, int lockLevel,
                                              ApplockStyle lockStyle, boolean isDialogAlive) {
        // Without bit 2 no fingerprint check is needed.
        if ((lockLevel & 2) == 0) {
            showLockDialog(context, lockLevel, lockStyle, isDialogAlive);
        } else {
            if (!FingerprintUtil.canUseFP(context)) {
                // The flag passed here is the inverse of canUseFP.
                resetLockLevelAndShow(true, context, lockLevel, lockStyle, isDialogAlive);
            } else {
                resetLockLevelAndShow(false, context, lockLevel, lockStyle, isDialogAlive);

            }
        }
    }

    /**
     * timeout is in seconds. Example: timeout 60 and a last visit 61000 ms ago gives 61000 >=
     * 60000, so true; exactly 60000 ms also counts.
     */
    private boolean isLockTimeout(Context context, int timeout) {
        long lastVisitTime = AppLockPrefs.getLastVisitTime(context);
        long currentTime = System.currentTimeMillis();
        return currentTime - lastVisitTime >= (long) (timeout * 1000);
    }

    private void dismissLockDialog() {
        // Fingerprint listening is cancelled only when a dialog was actually showing.
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.dismiss();
            FingerprintUtil.cancel();
        }
    }

    private boolean isLockActivity(Activity activity) {
        try {
            // A Throwable from these checks is caught, and the activity then counts as not a lock
            // activity.
            boolean gestureInstance = GestureLockActivity.class.isInstance(activity);
            boolean fpInstance = FingerPrintLockActivity.class.isInstance(activity);
            return gestureInstance || fpInstance;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    private void showLockDialog(Context context, int lockLevel,
                               ApplockStyle style, boolean isDialogAlive) {
        AppLog.log("AppLock", "setLockDialog lockLevel: " + lockLevel);

        // A level of 0 or less means no lock, so the dialog is closed and the marker removed.
        if (lockLevel <= 0) {
            dismissLockDialog();
            AppLockController.getInstance().deleteFlagFile();
        } else {
            // isDialogAlive true relies on lockDialog being non-null, which showLockView checked
            // before passing true.
            if (isDialogAlive) {
                lockDialog.updateLockLevel(lockLevel);
            } else {
                lockDialog = new LockDialog(context, lockLevel, style);
            }

            // show is skipped if the dialog is already visible, so repeated calls reuse the one on
            // screen.
            if (!lockDialog.isShowing()) {
                lockDialog.show();
            }
        }
    }

    private static class InstanceHolder {
        public static AppLockController instance = new AppLockController();
    }
}
