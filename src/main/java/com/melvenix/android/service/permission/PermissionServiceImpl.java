package com.melvenix.android.service.permission;

import android.content.Context;
import android.os.RemoteException;

import app.permission.cover.dispatch.CoverLauncher;
import app.permission.rom.RomHelper;

import com.dornemex.eas.eclite.ui.EContactApplication;

/**
 * Server side of PermissionService. Each call builds a CoverLauncher on the application context,
 * and the type given to the builder is paired with the launch method called after it.
 */
public class PermissionServiceImpl extends PermissionService.Stub {

    private static PermissionServiceImpl sInstance;

    public static PermissionServiceImpl getInstance() {

        if (sInstance == null) {
            synchronized (PermissionServiceImpl.class) {
                if (sInstance == null) {
                    sInstance = new PermissionServiceImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Not part of the Binder interface; it is reached through handleAction code 7.
     */
    public void restartMonitor() throws RemoteException {
        Context context = EContactApplication.getInstance().getApplicationContext();
        CoverLauncher.Builder builder = new CoverLauncher.Builder();
        builder.setContext(context);
        builder.setType(7);
        CoverLauncher coverLauncher = builder.build();
        coverLauncher.launchCalendarActivity();
    }

    /**
     * 开启锁屏显示
     */
    @Override
    public void startAccessibility() throws RemoteException {
        Context context = EContactApplication.getInstance().getApplicationContext();
        CoverLauncher.Builder builder = new CoverLauncher.Builder();
        builder.setContext(context);
        builder.setType(5);
        CoverLauncher coverLauncher = builder.build();
        coverLauncher.launchScreenLockActivity();
    }


    /**
     * 检查权限是否开启
     *
     * @return true : 已开启权限 ， false ： 未开启权限
     */
    @Override
    public boolean checkPermission(int type) {
        Context context = EContactApplication.getInstance().getApplicationContext();
        // Codes 201 to 206 each select one RomHelper check; any other code reports false.
        if (type == 201) {
            return RomHelper.checkAccessibilityRom(context);
        } else if (type == 202) {
            return RomHelper.checkStartupRom(context);
        } else if (type == 203) {
            return RomHelper.checkNotificationRom(context);
        } else if (type == 204) {
            return RomHelper.checkScreenLockRom(context);
        } else if (type == 205) {
            return RomHelper.checkToastWindowRom(context);
        } else if (type == 206) {
            return RomHelper.checkPermissionRom(context);
        }
        return false;
    }

    @Override
    public void handleAction(int action) throws RemoteException {
        // Codes other than 1, 2, 6 and 7 are ignored without error.
        switch (action) {
            case 1:
                openSettings();
                break;
            case 2:
                stopAccessibility();
                break;
            case 6:
                stopService();
                break;
            case 7:
                restartMonitor();
                break;
        }
    }

    /**
     * 开启横幅权限
     */
    @Override
    public void stopAccessibility() throws RemoteException {
        Context context = EContactApplication.getInstance().getApplicationContext();
        CoverLauncher.Builder builder = new CoverLauncher.Builder();
        builder.setContext(context);
        builder.setType(2);
        CoverLauncher coverLauncher = builder.build();
        coverLauncher.launchNotificationActivity();
    }

    /**
     * 根据type 调用对应权限
     */
    @Override
    public void applyPermission(int type, boolean debug) throws RemoteException {

        Context context = EContactApplication.getInstance().getApplicationContext();
        CoverLauncher.Builder builder = new CoverLauncher.Builder();
        builder.setContext(context);
        builder.setType(type);
        builder.setDebugMode(debug);
        CoverLauncher coverLauncher = builder.build();

        // While the accessibility service is off, the accessibility page is shown instead of the
        // requested type's page. The launcher still carries the requested type and debug flag.
        if (!RomHelper.isAccessibilityServiceEnabled(context)) {
            coverLauncher.launchAccessibilityActivity();
        } else {
            coverLauncher.launchForType();
        }
    }

    /**
     * 获取rom,手机信息
     */
    @Override
    public String getPermissionInfo(int flag) {
        Context context = EContactApplication.getInstance().getApplicationContext();

        // Only 401 and 402 are recognised; any other flag returns an empty string rather than
        // null.
        if (flag == 401) {
            return RomHelper.getRomPhoneName(context);
        } else if (flag == 402) {
            return RomHelper.getPhoneName(context);
        }
        return "";
    }

    /**
     * 开启自启动
     */
    @Override
    public void openSettings() throws RemoteException {
        Context context = EContactApplication.getInstance().getApplicationContext();
        CoverLauncher.Builder builder = new CoverLauncher.Builder();
        builder.setContext(context);
        builder.setType(1);
        CoverLauncher coverLauncher = builder.build();
        coverLauncher.launchManualStartupActivity();
    }

    /**
     * 按类型 6 打开 Toast 窗口页面
     */
    public void stopService() {
        Context context = EContactApplication.getInstance().getApplicationContext();
        CoverLauncher.Builder builder = new CoverLauncher.Builder();
        builder.setContext(context);
        builder.setType(6);
        CoverLauncher coverLauncher = builder.build();
        coverLauncher.launchToastWindowActivity();
    }

    private volatile int flags;

    /** Turns a permission flag on or off; {@link #hasFlag(int)} reads it back. */
    @Override
    public synchronized void setFlag(int flag, boolean enabled) {
        int bit = 1 << (flag & 31);
        flags = enabled ? (flags | bit) : (flags & ~bit);
    }

    public boolean hasFlag(int flag) {
        return (flags & (1 << (flag & 31))) != 0;
    }
}
