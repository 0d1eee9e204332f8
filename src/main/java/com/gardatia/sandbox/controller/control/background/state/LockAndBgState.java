/*
 * In this state the lock timer (what 1) and the background timer (what 0) both run for the
 * package. Screen and background signals are ignored. The state ends only when control lapses, the
 * package becomes exempt, or a start or permission change makes transition choose again.
 */
package com.gardatia.sandbox.controller.control.background.state;

import android.os.Handler;
import android.os.Message;

import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBgRunning;
import com.gardatia.sandbox.controller.control.background.BackgroundMonitor;

import java.util.concurrent.TimeUnit;

public class LockAndBgState extends BaseState {

    LockAndBgState(String packageName, PermissionBgRunning bgRunning, Handler handler) {
        super(packageName, bgRunning, handler);
    }

    @Override
    public BaseState onSignal(Signal_Type signal) {
        super.onSignal(signal);
        if (!needsBgControl() || BackgroundMonitor.isExempt(packageName)) {
            return new IdleState(packageName, bgRunning, handler);
        }
        switch (signal) {
            case APP_START:
            case PERMS_CHANGE:
                return transition(signal);
        }
        return this;
    }

    @Override
    protected void scheduleTimers() {
        // Each message is posted only if none is pending, so a timer carried over from a
        // single-timer state keeps its deadline and only the missing timer starts now.
        if (!handler.hasMessages(1, packageName)) {
            Message msg = handler.obtainMessage(1, packageName);
            handler.sendMessageDelayed(msg, TimeUnit.SECONDS.toMillis(bgRunning.getLockTime()));
        }

        if (!handler.hasMessages(0, packageName)) {
            Message msg = handler.obtainMessage(0, packageName);
            handler.sendMessageDelayed(msg, TimeUnit.SECONDS.toMillis(bgRunning.getBgTime()));
        }
    }

    @Override
    public void cancelTimers() {
        handler.removeMessages(0, packageName);
        handler.removeMessages(1, packageName);
    }

}
