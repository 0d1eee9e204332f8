/*
 * This state keeps one what-1 message pending, delayed by the lock seconds, and removes the
 * background message. An unlock or background signal with a background time above zero moves it to
 * LockAndBgState, which adds the background timer and keeps the pending lock message.
 */
package com.gardatia.sandbox.controller.control.background.state;

import android.os.Handler;
import android.os.Message;

import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBgRunning;
import com.gardatia.sandbox.controller.control.background.BackgroundMonitor;

import java.util.concurrent.TimeUnit;

public class LockTimerState extends BaseState {
    LockTimerState(String packageName, PermissionBgRunning bgRunning, Handler handler) {
        super(packageName, bgRunning, handler);
    }

    @Override
    public BaseState onSignal(Signal_Type signal) {
        super.onSignal(signal);
        if (!needsBgControl() || BackgroundMonitor.isExempt(packageName)) {
            return new IdleState(packageName, bgRunning, handler);
        }
        switch (signal) {
            case UNLOCK_SCREEN:
            case BG_CHANGE:
                // A background time of exactly 0 does not qualify here, so the state stays a
                // lock-only timer.
                if (bgRunning.getBgTime() > 0) {
                    return new LockAndBgState(packageName, bgRunning, handler);
                }
                break;
            case APP_START:
            case PERMS_CHANGE:
                return transition(signal);
        }
        return this;
    }

    @Override
    protected void scheduleTimers() {
        // The what-0 message is removed so that a background deadline left by an earlier state
        // cannot fire while only the lock timer applies.
        handler.removeMessages(0, packageName);

        if (!handler.hasMessages(1, packageName)) {
            Message msg = handler.obtainMessage(1, packageName);
            handler.sendMessageDelayed(msg, TimeUnit.SECONDS.toMillis(bgRunning.getLockTime()));
        }
    }

    @Override
    public void cancelTimers() {
        handler.removeMessages(1, packageName);
    }
}
