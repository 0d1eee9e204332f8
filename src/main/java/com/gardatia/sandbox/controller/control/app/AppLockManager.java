/*
 * Turns events from three registered sources into app-lock updates: app foreground/background
 * changes, login changes and screen state. Launch and login events are handled in runnables posted
 * through ThreadDispatcher, while screen-state events update AppLockState directly on the caller's
 * thread. A launch event for another package is sent through ControllerNotifier and may quit a
 * package marked for background exit. When the lock switch is on and the package's AppLock
 * permission is valid, the package and its foreground flag are then recorded in LockPrefs.
 */
package com.gardatia.sandbox.controller.control.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionAppLock;
import com.gardatia.sandbox.controller.ControllerNotifier;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.action.ActionRegistry;
import com.gardatia.sandbox.controller.control.action.LaunchAppAction;
import com.gardatia.sandbox.controller.control.action.LoginAction;
import com.gardatia.sandbox.controller.control.action.ScreenStateReceiver;
import com.gardatia.sandbox.controller.control.browserhistory.LockPrefs;
import com.gardatia.sandbox.controller.control.observer.ActionObservable;
import com.gardatia.sandbox.controller.control.observer.ActionObserver;
import com.gardatia.sandbox.controller.control.observer.ThreadDispatcher;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.util.HashSet;
import java.util.Set;

public class AppLockManager extends ActionObserver {

    private final SandboxManager controller;
    private final Context context;

    /**
     * Packages that are quit, and removed from this set, the next time a background event arrives
     * for them.
     */
    private Set<String> bgPackages = new HashSet<>();

    public AppLockManager(SandboxManager c, ActionRegistry registry) {
        super(registry);
        controller = c;
        context = c.getContext();

        // ThreadDispatcher is initialized before any listener is registered, because the launch
        // and login handlers post to it.
        ThreadDispatcher.init();

        // Registers this observer with each source; onEvent dispatches by the type of the source.
        registry.addListener(LaunchAppAction.class, this);
        registry.addListener(LoginAction.class, this);
        registry.addListener(ScreenStateReceiver.class, this);
    }

    private void onAppBgFgChanged(final LaunchAppAction.LaunchAppArgs action) {
        ThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(action.packageName)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("ac_t", 1);
                    // Events for the controller's own package are not forwarded, and they stop
                    // after the background-quit check below.
                    if (!TextUtils.equals(action.packageName, AppEnv.getPackageName())) {
                        bundle.putBoolean("ac_bgf_s", action.foreground);
                        bundle.putString("ac_bfg_pn", action.packageName);
                        ControllerNotifier.send(bundle);
                    }
                    // Only a background transition quits the package. A foreground event leaves it
                    // in bgPackages.
                    if (!action.foreground && bgPackages.contains(action.packageName)) {
                        AppControl.quitSelfAsync(AppEnv.getContext(), action.packageName);
                        bgPackages.remove(action.packageName);
                    }
                    if (TextUtils.equals(action.packageName, AppEnv.getPackageName())) {
                        return;
                    }

                    // Lock state is read from LockPrefs through the status bundle. Key "s" is the
                    // lock switch, and "p" is the package last stored by setAppPassword.
                    Bundle statusBundle = AppLockState.getStatusBundle();

                    String pkgName = statusBundle.getString("p", "");
                    int onOff = statusBundle.getInt("s", 0);

                    UUSandboxLog.d("AppLock", "CurrentAppBgFgManager" + "  onOff:" + onOff);

                    // A zero or negative switch means app lock is off, so no preference is
                    // changed.
                    if (onOff <= 0) {
                        return;
                    }

                    // If the package has no permission set or no AppLock entry, the resulting
                    // exception is caught below and the event is dropped after its stack trace is
                    // printed.
                    PermissionAppLock permissionLock = (PermissionAppLock) SandboxManager.instance()
                            .getSandboxPermission(action.packageName).getPermission(PermissionType.AppLock);
                    if (!permissionLock.isAppLockValid()) {
                        return;
                    }

                    UUSandboxLog.d("AppLock", "CurrentAppBgFgManager" + " pkgName:" + pkgName + "; action.fg:" + action.foreground + "; action.pkgName:" + action.packageName);
                    // Any foreground event is recorded, but a background event is recorded only
                    // for the package recorded last. Example: with A recorded, a background event
                    // for B is ignored, while a background event for A stores autoStart false.
                    boolean isNeedHandler = action.foreground || TextUtils.equals(action.packageName, pkgName);
                    if (isNeedHandler) {
                        LockPrefs.setAutoStart(action.foreground);
                        LockPrefs.setAppPassword(action.packageName);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    private void onLoginChanged(final LoginAction.LoginArgs action) {
        ThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Screen blocking follows login state, and logging out also removes the lock
                    // flag file.
                    LockPrefs.setScreenBlockEnabled(action.isLoggedIn());
                    if (!action.isLoggedIn()) {
                        AppLockState.getInstance().deleteLockFile();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }
        });
    }

    /**
     * Screen-state events carry a Boolean argument. true marks the state as locked, because
     * setEnabled stores the inverse in unlocked.
     */
    private void applyLockFlag(boolean isLock) {
        AppLockState appLockState = AppLockState.getInstance();
        appLockState.setEnabled(isLock);
    }

    /**
     * The casts assume each source delivers its own argument type. Any other type throws
     * ClassCastException on the delivering thread.
     */
    @Override
    public void onEvent(ActionObservable s, Object args) {
        if (s instanceof LaunchAppAction) {
            onAppBgFgChanged((LaunchAppAction.LaunchAppArgs) args);
        } else if (s instanceof LoginAction) {
            onLoginChanged((LoginAction.LoginArgs) args);
        } else if (s instanceof ScreenStateReceiver) {
            applyLockFlag(((Boolean) args).booleanValue());
        }
    }

}
