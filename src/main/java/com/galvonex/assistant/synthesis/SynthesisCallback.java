/*
 * Notified when speech synthesis completes without an error.
 */
package com.galvonex.assistant.synthesis;

/**
 * 合成回调
 */
public interface SynthesisCallback {
    void onComplete();
}
