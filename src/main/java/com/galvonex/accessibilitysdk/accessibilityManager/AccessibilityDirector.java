package com.galvonex.accessibilitysdk.accessibilityManager;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.accessibilitysdk.permissionManager.PermissionBean;
import com.galvonex.accessibilitysdk.permissionManager.PermissionParse;

import java.util.LinkedList;

/**
 * The queue of permission screens the guide walks the user through on this device: each task is
 * a settings screen (package and activity) taken from the device's ROM permission config. The
 * top task is the one under way.
 */
public class AccessibilityDirector {
    private static volatile AccessibilityDirector instance;

    private final LinkedList<String[]> tasks = new LinkedList<>();
    private Context context;
    private PermissionBean permissionBean;
    private boolean topTaskRunning;

    private AccessibilityDirector() {
    }

    public static AccessibilityDirector getInstance() {
        if (instance == null) {
            synchronized (AccessibilityDirector.class) {
                if (instance == null) instance = new AccessibilityDirector();
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    private PermissionBean bean() {
        if (permissionBean == null && context != null) {
            permissionBean = new PermissionParse(context).getManualParseBean();
        }
        return permissionBean;
    }

    private void addTask(String packageName, String className) {
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            tasks.add(new String[]{packageName, className});
        }
    }

    /** Fills the queue with the device's permission screens (start-up, notifications, lock screen, overlay). */
    public synchronized void initAccessibilityPermissionBean() {
        tasks.clear();
        topTaskRunning = false;
        PermissionBean bean = bean();
        if (bean == null) return;
        addTask(bean.startupPackageName, bean.startupClassName);
        addTask(bean.notificationPackageName, bean.notificationClassName);
        addTask(bean.screenLockPackageName, bean.screenLockClassName);
        addTask(bean.toastWindowPackageName, bean.toastWindowClassName);
    }

    /** Whether the device has a ROM permission config. */
    public boolean hasRomConfig() {
        return bean() != null;
    }

    public String getRomPhoneName() {
        PermissionBean bean = bean();
        return bean == null ? "" : bean.phoneName;
    }

    public synchronized boolean hasAccessibilityTask() {
        return !tasks.isEmpty();
    }

    public synchronized void startTopAccessibilityTask() {
        topTaskRunning = !tasks.isEmpty();
    }

    public synchronized void stopTopAccessibilityTask() {
        topTaskRunning = false;
    }

    public synchronized boolean isTopAccessibilityTaskRunning() {
        return topTaskRunning;
    }

    /** The top task is done: the next one comes up. */
    public synchronized void delTopAccessibilityTask() {
        if (!tasks.isEmpty()) tasks.removeFirst();
        topTaskRunning = false;
    }

    public synchronized String getIntentPackageName() {
        return tasks.isEmpty() ? "" : tasks.getFirst()[0];
    }

    public synchronized String getIntentActivityName() {
        return tasks.isEmpty() ? "" : tasks.getFirst()[1];
    }
}
