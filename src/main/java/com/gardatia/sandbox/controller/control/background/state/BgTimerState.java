/*
 * While active, this state keeps one what-0 message pending for the package, delayed by the
 * background seconds, and removes any what-1 message. Signals either keep the state, add the lock
 * timer, or let transition choose again.
 */
package com.gardatia.sandbox.controller.control.background.state;

import android.os.Handler;
import android.os.Message;

import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBgRunning;
import com.gardatia.sandbox.controller.control.background.BackgroundMonitor;

import java.util.concurrent.TimeUnit;

public class BgTimerState extends BaseState {
    BgTimerState(String packageName, PermissionBgRunning bgRunning, Handler handler) {
        super(packageName, bgRunning, handler);
    }

    @Override
    public BaseState onSignal(Signal_Type signal) {
        super.onSignal(signal);
        // When control is off or the package is exempt, the state becomes IdleState, whose
        // constructor removes both timer messages.
        if (!needsBgControl() || BackgroundMonitor.isExempt(packageName)) {
            return new IdleState(packageName, bgRunning, handler);
        }
        switch (signal) {
            case LOCK_SCREEN:
                if (bgRunning.getLockTime() >= 0) {
                    return new LockAndBgState(packageName, bgRunning, handler);
                }
                break;
            case PERMS_CHANGE:
            case APP_START:
                // Start and permission changes go through transition; on PERMS_CHANGE it cancels
                // this state's timer first.
                return transition(signal);
        }
        return this;
    }

    @Override
    protected void scheduleTimers() {
        handler.removeMessages(1, packageName);

        // A message is posted only when none is pending, so an existing deadline is kept rather
        // than restarted. For example, a bg time of 60 gives a 60000 ms delay.
        if (!handler.hasMessages(0, packageName)) {
            Message msg = handler.obtainMessage(0, packageName);
            handler.sendMessageDelayed(msg, TimeUnit.SECONDS.toMillis(bgRunning.getBgTime()));
        }
    }

    @Override
    public void cancelTimers() {
        handler.removeMessages(0, packageName);
    }
}
