/*
 * Tracks a background-running state machine for each app whose Bg_Running permission asks for
 * background control, and quits such an app when its state schedules it. Each event becomes a
 * BaseState signal: a permission change, a config switch, a login, a screen lock or unlock, an app
 * moving to or from the foreground, or an app start. The state returned by onSignal then replaces
 * the old one in the map. setHandler must run first, because it creates the message handler that
 * refresh and every state use. Screen, start and launch listeners are attached only while control
 * is enabled and at least one package is tracked.
 */
package com.gardatia.sandbox.controller.control.background;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Display;

import com.gardatia.emm.sandboxprotocol.app.model.base.GroupSubControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionControl;
import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBase;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBgRunning;
import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
import com.gardatia.emm.uunetprotocol.scheduler.Scheduler;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.action.ActionRegistry;
import com.gardatia.sandbox.controller.control.action.AppStartAction;
import com.gardatia.sandbox.controller.control.action.LaunchAppAction;
import com.gardatia.sandbox.controller.control.action.LoginAction;
import com.gardatia.sandbox.controller.control.action.PermissionAction;
import com.gardatia.sandbox.controller.control.action.SandboxConfigAction;
import com.gardatia.sandbox.controller.control.action.ScreenStateReceiver;
import com.gardatia.sandbox.controller.control.app.AppControl;
import com.gardatia.sandbox.controller.control.app.PermissionQuery;
import com.gardatia.sandbox.controller.control.background.state.BaseState;
import com.gardatia.sandbox.controller.control.background.state.IdleState;
import com.gardatia.sandbox.controller.control.browserhistory.AppBehaviorRecorder;
import com.gardatia.sandbox.controller.control.observer.ActionObservable;
import com.gardatia.sandbox.controller.control.observer.ActionObserver;
import com.gardatia.sandbox.controller.ntv.NativeFilter;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.PackageNames;

import java.util.HashMap;
import java.util.Map;

public class BackgroundMonitor extends ActionObserver implements Handler.Callback {
    private final SandboxManager controlContext;
    private final Context appContext;
    /**
     * Keyed by package name. It holds only packages whose Bg_Running permission has bg control,
     * and each entry is replaced by whatever its last signal returned.
     */
    private final Map<String, BaseState> states;
    /**
     * Created in setHandler on the calling thread's looper and handed to every state. Messages
     * carry the package name as obj: what 0 and 1 quit the app, and what 2 delivers a delayed
     * start.
     */
    private Handler handler2;
    /**
     * Set from controlContext.isRunning on refresh and from the config action. While it is false,
     * killInBackground does nothing and the screen, start and launch listeners are dropped.
     */
    private boolean enabled2;
    private boolean screenOn;
    /**
     * Guards registerReceivers and unregisterReceivers so each set of listener calls happens once
     * per transition.
     */
    private boolean registered;
    /**
     * Static, so isForeground can be asked without an instance. It holds the last package reported
     * as foreground, or null.
     */
    private static String foregroundPkg = null;

    public BackgroundMonitor(SandboxManager controlContext, ActionRegistry registry) {
        super(registry);
        this.controlContext = controlContext;
        this.appContext = controlContext.getContext();
        this.states = new HashMap<>();
    }

    private void scheduleMessage(int msgWhat, String pkg, long delay) {
        Message msg = Message.obtain();
        msg.what = msgWhat;
        msg.obj = pkg;
        handler2.sendMessageDelayed(msg, delay);
    }

    /**
     * An absent Bg_Running permission or an unchanged one leaves everything as is. A tracked
     * package gets the new permission and a PERMS_CHANGE signal, then is dropped if control is now
     * off. An untracked package is added as a new IdleState only when control is on.
     */
    private void updatePermission(SandboxPermission sap) {
        PermissionBgRunning nperm = (PermissionBgRunning)
                sap.getPermission(PermissionType.Bg_Running);
        if (nperm == null) {
            return;
        }

        BaseState cstate = stateOf(sap.getPkgName());

        if (cstate != null && cstate.getBgRunning().equals(nperm)) {
            return;
        }

        if (cstate != null) {
            BaseState nstate;
            cstate.setBgRunning(nperm);
            nstate = cstate.onSignal(BaseState.Signal_Type.PERMS_CHANGE);
            // The old state still receives PERMS_CHANGE before it is removed from the map.
            if (!nperm.isBgControl()) {
                states.remove(sap.getPkgName());
            } else {
                states.put(sap.getPkgName(), nstate);
            }
        } else if (nperm.isBgControl()) {
            BaseState nstate;
            cstate = new IdleState(sap.getPkgName(), nperm, handler2);
            nstate = cstate.onSignal(BaseState.Signal_Type.PERMS_CHANGE);
            states.put(sap.getPkgName(), nstate);
        }

        // Adding the first tracked package or dropping the last one can attach or detach the
        // screen, start and launch listeners.
        updateRegistration();
    }

    private void onAppStateChanged(LaunchAppAction.LaunchAppArgs args) {
        String pkg = args.packageName;
        // Only the recorded package gets cleared. If A goes foreground and then B, a later
        // background report for A leaves B recorded.
        if (args.foreground) {
            foregroundPkg = pkg;
        } else if (!TextUtils.isEmpty(foregroundPkg) && foregroundPkg.equals(pkg)) {
            foregroundPkg = null;
        }

        BaseState state = stateOf(pkg);

        if (state != null) {
            BaseState newState = state.onSignal(BaseState.Signal_Type.BG_CHANGE);
            states.put(pkg, newState);
        }
    }

    private void applyEnabled(boolean newEnabled) {
        // Every tracked state re-evaluates after the switch, even when the value did not change.
        enabled2 = newEnabled;

        for (Map.Entry<String, BaseState> entry : states.entrySet()) {
            BaseState newState = entry.getValue().onSignal(BaseState.Signal_Type.PERMS_CHANGE);
            entry.setValue(newState);
        }

        updateRegistration();
    }

    /**
     * Static check run just before quitting. It is true when NativeFilter matches the package or
     * the package equals either exempt name from PackageNames for the AppEnv context.
     */
    public static boolean isExempt(String my) {
        boolean bFlag = false;
        Context ctx = AppEnv.getContext();
        if (NativeFilter.isFiltered(my)) {
            return true;
        }
        if (TextUtils.equals(my, PackageNames.getExemptPackage(ctx))) {
            bFlag = true;
        } else if (TextUtils.equals(my, PackageNames.getSecondaryExemptPackage(ctx))) {
            bFlag = true;
        }
        return bFlag;
    }

    private boolean isDisplayOn(Context context) {
        // On API 20 and above, any display in the ON or UNKNOWN state counts as on, and an empty
        // display list counts as off. Older versions ask PowerManager instead.
        if (Build.VERSION.SDK_INT >= 20) {
            for (Display display : ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplays()) {
                if (display.getState() == Display.STATE_ON
                        || display.getState() == Display.STATE_UNKNOWN) {
                    return true;
                }
            }
            return false;
        } else {
            return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        }
    }

    /**
     * Gives true only for the last recorded foreground package; null or any other name gives
     * false.
     */
    public static boolean isForeground(String pkg) {
        if (!TextUtils.isEmpty(foregroundPkg) && foregroundPkg.equals(pkg)) {
            return true;
        }
        return false;
    }

    private void onAppStart(String pkg) {
        BaseState state = stateOf(pkg);

        if (state != null) {
            BaseState newState = state.onSignal(BaseState.Signal_Type.APP_START);
            states.put(pkg, newState);
        }
    }

    /**
     * Records the flag and sends UNLOCK_SCREEN to every tracked state. onScreenLock mirrors this
     * with LOCK_SCREEN.
     */
    private void onScreenUnlock() {
        screenOn = true;

        for (final Map.Entry<String, BaseState> entry : states.entrySet()) {
            BaseState newState = entry.getValue().onSignal(BaseState.Signal_Type.UNLOCK_SCREEN);
            entry.setValue(newState);
        }
    }

    /**
     * Quits the package only while control is enabled and the package is still tracked, so a
     * package removed after its message was queued is left alone.
     */
    private void killInBackground(final String pkg) {

        if (!enabled2) {
            return;
        }

        BaseState state = stateOf(pkg);

        if (state == null) {
            return;
        }

        // The exemption check and the quit run as a Scheduler task rather than on handler2's
        // thread. After quitting, the denied background run is recorded.
        Scheduler.getDefault().dispatchTask(new Runnable() {

            @Override
            public void run() {
                if (isExempt(pkg)) {
                    return;
                }
                UUSandboxLog.d("BGMONITOR", "kill Ohoo " + pkg);
                AppControl.quitAppByAction(appContext, pkg);
                AppBehaviorRecorder.recordIfForbidden(appContext, pkg, PermissionType.Bg_Running,
                        GroupSubControl.EGroupSub_BgRunning, PermissionControl.Forbidden);
            }

        });

    }

    private BaseState stateOf(String packageName) {
        return states.get(packageName);
    }

    /**
     * Returns the map's own key instance equal to pkg, or null. Handler message removal matches
     * obj by reference, so scheduling with this instance lets later removeMessages calls made with
     * the map key find the message.
     */
    private String findKey(String pkg) {
        String ckey = null;

        for (String key : states.keySet()) {
            if (pkg.equals(key)) {
                ckey = key;
                break;
            }
        }

        return ckey;
    }

    private void onScreenLock() {
        screenOn = false;

        for (final Map.Entry<String, BaseState> entry : states.entrySet()) {
            BaseState newState = entry.getValue().onSignal(BaseState.Signal_Type.LOCK_SCREEN);
            entry.setValue(newState);
        }
    }

    private void updateRegistration() {
        // Listeners are wanted only when enabled and something is tracked; enabled with an empty
        // map still unregisters.
        boolean newRegistered = enabled2 && !states.isEmpty();
        if (newRegistered) {
            registerReceivers();
        } else {
            unregisterReceivers();
        }
    }

    private void registerReceivers() {
        if (registered) {
            return;
        }
        UUSandboxLog.d("BGMONITOR", "registerReceiver");
        registered = true;


        // Screen events were not heard while unregistered, so the current screen state is sampled
        // now. If the query throws, the screen is assumed on.
        try {
            screenOn = isDisplayOn(appContext);
        } catch (Throwable err) {
            screenOn = true;
        }
        registry.addListener(AppStartAction.class, this);
        registry.addListener(LaunchAppAction.class, this);
        registry.addListener(ScreenStateReceiver.class, this);
    }

    private void unregisterReceivers() {
        if (!registered) {
            return;
        }
        UUSandboxLog.d("BGMONITOR", "unregisterReceiver");
        registered = false;
        registry.removeListener(AppStartAction.class, this);
        registry.removeListener(LaunchAppAction.class, this);
        registry.removeListener(ScreenStateReceiver.class, this);
    }

    /**
     * Rebuilds every state from the permission store. Call it only after setHandler, since it uses
     * handler2.
     */
    public void refresh() {
        //First clear all delay messages.
        for (String key : states.keySet()) {
            handler2.removeMessages(0, key);
            handler2.removeMessages(1, key);
        }
        loadStates(appContext);
        enabled2 = controlContext.isRunning();

        for (Map.Entry<String, BaseState> entry : states.entrySet()) {
            BaseState newState = entry.getValue().onSignal(BaseState.Signal_Type.PERMS_CHANGE);
            entry.setValue(newState);
        }

        updateRegistration();
    }

    /**
     * Clears the map and refills it with fresh IdleStates only. It sends no signals and leaves
     * listener registration alone; refresh does both afterwards.
     */
    public void loadStates(Context context) {
        states.clear();
        for (Map.Entry<String, PermissionBgRunning> entry : PermissionQuery.query(PermissionType.Bg_Running, new PermissionBase.IPredicate<PermissionBgRunning>() {
            @Override
            public boolean apply(PermissionBgRunning item) {
                //过滤不必要的权限
                return item.isBgControl();
            }
        }).entrySet()) {
            states.put(entry.getKey(), new IdleState(entry.getKey(), entry.getValue(), handler2));
        }
    }

    @Override
    public void setHandler(Handler handler) {
        super.setHandler(handler);
        // handler2 must exist before refresh, because loadStates passes it to each new IdleState.
        handler2 = new Handler(this);
        // Attached once here. AppStartAction, LaunchAppAction and ScreenStateReceiver are also
        // added or removed by updateRegistration.
        registry.addListener(PermissionAction.class, this);
        registry.addListener(SandboxConfigAction.class, this);
        registry.addListener(LoginAction.class, this);
        registry.addListener(LaunchAppAction.class, this);
        this.refresh();
    }

    @Override
    public void onEvent(ActionObservable source, Object event) {
        if (source instanceof LoginAction) {
            refresh();
        } else if (source instanceof PermissionAction) {
            PermissionAction.PermissionArgs args = (PermissionAction.PermissionArgs) event;
            SandboxPermission permission = args.getPermission();
            updatePermission(permission);
        } else if (source instanceof SandboxConfigAction) {
            SandboxConfigAction.SandboxConfigArgs args = (SandboxConfigAction.SandboxConfigArgs) event;

            applyEnabled(args.getConfig().isEnabled());
        } else if (source instanceof ScreenStateReceiver) {
            // The screen receiver posts a boolean: true means unlocked, false means locked.
            boolean screenState = (boolean) event;
            if (screenState) {
                onScreenUnlock();
            } else {
                onScreenLock();
            }
        } else if (source instanceof LaunchAppAction) {
            LaunchAppAction.LaunchAppArgs args = (LaunchAppAction.LaunchAppArgs) event;
            onAppStateChanged(args);
        } else if (source instanceof AppStartAction) {
            AppStartAction.AppStartArgs args = (AppStartAction.AppStartArgs) event;
            String packageName = args.packageName;
            if (states.containsKey(packageName)) {
                // Signal the app start after a 3 second delay.
                String pkg = findKey(packageName);
                handler2.removeMessages(2, pkg);
                scheduleMessage(2, pkg, 3000);
            }
        }
    }

    public boolean isScreenOn2() {
        return screenOn;
    }

    public boolean isBgControlOn() {
        return this.enabled2;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // What 0 and 1 both quit the package in obj and differ only in log text. Unknown codes
        // return false, so the Handler's own handling runs.
        switch (msg.what) {
            case 0:
            case 1:
                killInBackground((String) msg.obj);
                UUSandboxLog.d("BGMONITOR", "kill by " + (msg.what == 0 ? "MSG_STOP_APP_BG" : "MSG_STOP_SCREEN_LOCK"));
                return true;
            case 2:
                onAppStart((String) msg.obj);
                return true;
            default:
                return false;
        }

    }

}
