/*
 * Each state of a per-package background-running state machine extends this base, and its
 * constructor calls scheduleTimers at once, so creating a state posts or removes that state's
 * Handler timer messages. Callers pass Signal_Type values to onSignal and keep the state it
 * returns, which is either this one or a new one. transition picks a fresh state from the current
 * limits and the screen status. The control switches come from the BackgroundMonitor held by
 * SandboxManager.
 */
package com.gardatia.sandbox.controller.control.background.state;

import android.os.Handler;

import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBgRunning;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.control.background.BackgroundMonitor;

public abstract class BaseState {

    private static final String TAG = "BGMONITOR";

    protected final Handler handler;

    protected final BackgroundMonitor bgPolicy = SandboxManager.instance().getBackgroundManager();

    public final String packageName;

    protected PermissionBgRunning bgRunning;

    /**
     * scheduleTimers runs here, before any subclass constructor body, so it can use only the three
     * fields set just above.
     */
    BaseState(String packageName, PermissionBgRunning bgRunning, Handler handler) {
        this.packageName = packageName;
        this.bgRunning = bgRunning;
        this.handler = handler;
        scheduleTimers();
        if (UUSandboxLog.DEBUG) UUSandboxLog.d(TAG, packageName + " -> " + this.getClass().getSimpleName());
    }

    public PermissionBgRunning getBgRunning() {
        return bgRunning;
    }

    /**
     * The base version only logs and keeps the current state; each subclass calls it first and
     * then chooses the next state.
     */
    public BaseState onSignal(Signal_Type signal) {
        UUSandboxLog.d(TAG, packageName + " signal->" + signal.toString());
        return this;
    }

    /**
     * Rejecting null keeps bgRunning non-null for transition and the timer methods, which read it
     * without checking.
     */
    public void setBgRunning(PermissionBgRunning bgRunning) {
        if (bgRunning == null){
            throw new NullPointerException();
        }
        this.bgRunning = bgRunning;
    }

    protected abstract void cancelTimers();

    /**
     * On PERMS_CHANGE the old timers are cancelled first, because the next state posts only when
     * no message is pending and must start from the new limits. A negative time means that limit
     * is off. For example, lock time 30, bg time -1 and isScreenOn2 false give LockTimerState.
     */
    protected BaseState transition(Signal_Type signal) {
        if (signal == Signal_Type.PERMS_CHANGE) cancelTimers();
        final boolean hasLockPerm = bgRunning.getLockTime() >= 0;
        final boolean isScreenOn = !bgPolicy.isScreenOn2();
        final boolean hasBgPerm = bgRunning.getBgTime() >= 0;
        final boolean screenOffBan = hasLockPerm && isScreenOn;
        final boolean bgTimeBan = hasBgPerm;
        if (screenOffBan && bgTimeBan) {
            return new LockAndBgState(packageName, bgRunning, handler);
        }
        if (screenOffBan) {
            return new LockTimerState(packageName, bgRunning, handler);
        }
        if (bgTimeBan) {
            return new BgTimerState(packageName, bgRunning, handler);
        }
        return new IdleState(packageName, bgRunning, handler);
    }

    /**
     * Control applies only when both the package's permission and the monitor's global switch are
     * on.
     */
    protected boolean needsBgControl() {
        return bgRunning.isBgControl() && bgPolicy.isBgControlOn();
    }

    // Handler messages carry the package name as obj: what 0 fires after the background time,
    // what 1 fires after the lock-screen time.
    protected abstract void scheduleTimers();

    public enum Signal_Type {
        BG_CHANGE, LOCK_SCREEN, UNLOCK_SCREEN, PERMS_CHANGE, APP_START
    }
}
