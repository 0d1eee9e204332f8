/*
 * Called when a wake-up detection succeeds.
 */
package com.galvonex.assistant.wakeup;

/**
 * 唤醒接口回调
 */
public interface WakeupCallback {
    void onSuccess();
}
