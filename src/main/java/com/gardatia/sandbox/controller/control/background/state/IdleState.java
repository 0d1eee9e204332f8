/*
 * This state holds a package with no pending timers: creating it removes both the what-0 and
 * what-1 messages. It moves to a single-timer state on a lock or background signal, and to
 * whatever transition picks on start or permission change.
 */
package com.gardatia.sandbox.controller.control.background.state;

import android.os.Handler;

import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBgRunning;
import com.gardatia.sandbox.controller.control.background.BackgroundMonitor;

public class IdleState extends BaseState {

    public IdleState(String packageName, PermissionBgRunning bgRunning, Handler handler) {
        super(packageName, bgRunning, handler);
    }

    @Override
    public BaseState onSignal(Signal_Type signal) {
        super.onSignal(signal);
        // Unlike the other states it returns itself here, since it already runs no timers.
        if (!needsBgControl() || BackgroundMonitor.isExempt(packageName)) {
            return this;
        }
        switch (signal) {
            case LOCK_SCREEN:
                if (bgRunning.getLockTime() >= 0) {
                    return new LockTimerState(packageName, bgRunning, handler);
                }
                break;
            case BG_CHANGE:
                if (bgRunning.getBgTime() >= 0) {
                    return new BgTimerState(packageName, bgRunning, handler);
                }
                break;
            case PERMS_CHANGE:
            case APP_START:
                return transition(signal);
        }
        return this;
    }

    @Override
    protected void scheduleTimers() {
        handler.removeMessages(0, packageName);
        handler.removeMessages(1, packageName);
    }

    /**
     * Nothing needs cancelling, because scheduleTimers already removed both messages when the
     * state was created.
     */
    @Override
    public void cancelTimers() {

    }

}
