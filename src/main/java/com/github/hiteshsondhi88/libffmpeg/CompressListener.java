/*
 * Callbacks that receive the result and the percentage progress of a compression run.
 */
package com.github.hiteshsondhi88.libffmpeg;

public interface CompressListener {
    void onExecSuccess(String message);
    void onExecFail(String reason);
    void onExecProgress(int message);
}
