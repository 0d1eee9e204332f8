/*
 * Guards wake-word start and stop with a started flag and preference checks, leaving subclasses
 * only the engine calls. start runs startWakeup only when not yet started, team voice wake-up is
 * enabled and the assistant is shown; cancel runs stopWakeup only after such a start, then clears
 * the flag so a later start can run again.
 */
package com.galvonex.assistant.wakeup;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;

/**
 * 唤醒基类
 */
public abstract class WakeupBase implements Wakeup {

    protected boolean started = false;

    private boolean isWakeupAllowed() {
        return !started && TeamPrefs.isVoiceAssistantWakeUp() && AppPrefs.isAssistantShow();
    }

    @Override
    public void cancel() {
        if (!started) {
            return;
        }
        stopWakeup();
        started = false;
    }

    @Override
    public void start() {
        if (isWakeupAllowed()) {
            startWakeup();
            started = true;
        }
    }

    /**
     * 开启唤醒
     */
    public abstract void startWakeup();

    /**
     * 停止唤醒
     */
    public abstract void stopWakeup();
}
