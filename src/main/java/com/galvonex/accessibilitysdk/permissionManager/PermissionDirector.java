/*
 * Holds one process-wide copy of the rule set chosen for the current device and answers questions
 * about it. setContext must run first: initManualPermissionBean needs the stored application
 * context to build a PermissionParse and keep the bean it returns. The has...Config checks load
 * the bean on demand and report whether a given feature has both a package and a class name. The
 * plain getters only read the loaded bean and never start a load. Until a bean is loaded, the
 * getters return "" and the checks return false.
 */
package com.galvonex.accessibilitysdk.permissionManager;

import android.content.Context;
import android.text.TextUtils;

import app.permission.rom.SdkLog;

public class PermissionDirector {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PermissionDirector instance = null;
    /**
     * Null until initManualPermissionBean gets a non-null bean from PermissionParse, and never
     * replaced after that.
     */
    private PermissionBean permissionBean = null;
    /**
     * Set on the first initManualPermissionBean call. It doesn't stop later loads, because the
     * load condition also holds while permissionBean is still null.
     */
    private static boolean hasCheck = false;
    /**
     * Null until setContext runs; while null, initManualPermissionBean can't load anything.
     */
    private Context mAppContext = null;

    private PermissionDirector() {
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static PermissionDirector getInstance() {
        if (instance == null) {
            synchronized (PermissionDirector.class) {
                if (instance == null) {
                    instance = new PermissionDirector();
                }
            }
        }
        return instance;
    }

    /**
     * Each getter here returns the loaded bean's field exactly as stored, so "" stands only for
     * "nothing loaded". A getter doesn't trigger loading, so call initManualPermissionBean or a
     * has...Config method first.
     */
    public String getRomClass() {
        if (permissionBean != null) {
            return permissionBean.romClass;
        }
        return "";
    }

    public String getRomConfig() {
        if (permissionBean != null) {
            return permissionBean.romConfig;
        }
        return "";
    }

    public String getPhoneName() {
        if (permissionBean != null) {
            return permissionBean.phoneName;
        }
        return "";
    }

    public String getStartupPackageName() {
        if (permissionBean != null) {
            return permissionBean.startupPackageName;
        }
        return "";
    }

    public String getStartupClassName() {
        if (permissionBean != null) {
            return permissionBean.startupClassName;
        }
        return "";
    }

    public String getStartupText() {
        if (permissionBean != null) {
            return permissionBean.startupText;
        }
        return "";
    }

    public String getStartupImageView() {
        if (permissionBean != null) {
            return permissionBean.startupImageView;
        }
        return "";
    }

    public String getStartupGravity() {
        if (permissionBean != null) {
            return permissionBean.startupGravity;
        }
        return "";
    }

    public String getNotificationPackageName() {
        if (permissionBean != null) {
            return permissionBean.notificationPackageName;
        }
        return "";
    }

    public String getNotificationClassName() {
        if (permissionBean != null) {
            return permissionBean.notificationClassName;
        }
        return "";
    }

    public String getNotificationText() {
        if (permissionBean != null) {
            return permissionBean.notificationText;
        }
        return "";
    }

    public String getScreenLockPackageName() {
        if (permissionBean != null) {
            return permissionBean.screenLockPackageName;
        }
        return "";
    }

    public String getScreenLockClassName() {
        if (permissionBean != null) {
            return permissionBean.screenLockClassName;
        }
        return "";
    }

    public String getToastWindowPackageName() {
        if (permissionBean != null) {
            return permissionBean.toastWindowPackageName;
        }
        return "";
    }

    public String getToastWindowClassName() {
        if (permissionBean != null) {
            return permissionBean.toastWindowClassName;
        }
        return "";
    }

    public String getNotificationImageView() {
        if (permissionBean != null) {
            return permissionBean.notificationImageView;
        }
        return "";
    }

    public String getNotificationGravity() {
        if (permissionBean != null) {
            return permissionBean.notificationGravity;
        }
        return "";
    }

    public String getCalendarPackageName() {
        if (permissionBean != null) {
            return permissionBean.calendarPackageName;
        }
        return "";
    }

    public String getCalendarClassName() {
        if (permissionBean != null) {
            return permissionBean.calendarClassName;
        }
        return "";
    }

    public String getCalendarGravity() {
        if (permissionBean != null) {
            return permissionBean.calendarGravity;
        }
        return "";
    }

    public String getCalendarImageView() {
        if (permissionBean != null) {
            return permissionBean.calendarImageView;
        }
        return "";
    }

    public String getCalendarText() {
        if (permissionBean != null) {
            return permissionBean.calendarText;
        }
        return "";
    }

    /**
     * 当前设备是否有日历（权限类型 7）的权限授予配置
     */
    public boolean hasPermissionRomConfig(int permissionId) {
        // Loads lazily; the second null check covers a load that found no context or no matching
        // rule.
        if (permissionBean == null) {
            initManualPermissionBean();
        }
        if (permissionBean == null) {
            return false;
        }
        // Only id 7 can give true. For example, hasPermissionRomConfig(3) returns false even with
        // a loaded bean.
        if (permissionId == 7) {
            if (!TextUtils.isEmpty(permissionBean.calendarPackageName) && !TextUtils.isEmpty(permissionBean.calendarClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same checks as hasPermissionRomConfig, so it also answers true only for id 7 with
     * both calendar names set.
     */
    public boolean hasRomConfig(int permissionId) {
        if (permissionBean == null) {
            initManualPermissionBean();
        }
        if (permissionBean == null) {
            return false;
        }
        if (permissionId == 7) {
            if (!TextUtils.isEmpty(permissionBean.calendarPackageName) && !TextUtils.isEmpty(permissionBean.calendarClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有自启动的Rom配置
     */
    public boolean hasStartupRomConfig() {
        if (permissionBean == null) {
            initManualPermissionBean();
        }
        if (permissionBean == null) {
            return false;
        }
        // PermissionParse turns missing startup names into "", so an empty name here means the
        // matched rule has no startup page.
        if (!TextUtils.isEmpty(permissionBean.startupPackageName) && !TextUtils.isEmpty(permissionBean.startupClassName)) {
            return true;
        }
        return false;
    }

    /**
     * 是否有通知栏的Rom配置
     */
    public boolean hasNotificationRomConfig() {
        if (permissionBean == null) {
            initManualPermissionBean();
        }
        if (permissionBean == null) {
            return false;
        }
        // Both names are needed because each one alone can't identify the notification settings
        // screen to open.
        if (!TextUtils.isEmpty(permissionBean.notificationPackageName) && !TextUtils.isEmpty(permissionBean.notificationClassName)) {
            return true;
        }
        return false;
    }

    /**
     * 是否有解锁后弹出界面的Rom配置
     */
    public boolean hasScreenLockRomConfig() {
        if (permissionBean == null) {
            initManualPermissionBean();
        }
        if (permissionBean == null) {
            return false;
        }
        // The names come from the rule's optional screen-lock intent; a rule without one leaves
        // both "", so this returns false.
        if (!TextUtils.isEmpty(permissionBean.screenLockPackageName) && !TextUtils.isEmpty(permissionBean.screenLockClassName)) {
            return true;
        }
        return false;
    }

    /**
     * 是否有悬浮窗的Rom配置
     */
    public boolean hasToastWindowRomConfig() {
        if (permissionBean == null) {
            initManualPermissionBean();
        }
        if (permissionBean == null) {
            return false;
        }
        // Same two-name test as the other checks, applied to the toast-window fields.
        if (!TextUtils.isEmpty(permissionBean.toastWindowPackageName) && !TextUtils.isEmpty(permissionBean.toastWindowClassName)) {
            return true;
        }
        return false;
    }

    public void initManualPermissionBean() {
        // Once a bean exists, this whole block is skipped. While none exists, every call parses
        // the rule file again, so a failed or unmatched parse is retried on the next call.
        if (!hasCheck || permissionBean == null) {
            hasCheck = true;
            // A new PermissionParse is built on each attempt, so its own cached result doesn't
            // carry over between attempts.
            if (permissionBean == null && mAppContext != null) {
                PermissionParse parse = new PermissionParse(mAppContext);
                PermissionBean bean = parse.getManualParseBean();
                // A null result leaves permissionBean null, and the checks then return false.
                if (bean != null) {
                    permissionBean = bean;
                    SdkLog.log(permissionBean.toString());
                }
            }
        }
    }

    /**
     * 设置上下文
     */
    public void setContext(Context context) {
        // context must not be null, or getApplicationContext throws NullPointerException. The
        // singleton keeps the long-lived application context rather than the Context it was
        // passed.
        this.mAppContext = context.getApplicationContext();
    }

}
