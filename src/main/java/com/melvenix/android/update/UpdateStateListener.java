/*
 * Callback through which UpdateManager.checkUpdate reports integer status codes.
 */
package com.melvenix.android.update;

/**
 * 检查更新的状态回调
 */
public interface UpdateStateListener {
    void onUpdateState(int status);
}
