/*
 * Callbacks that report whether loading succeeded or failed, with a reason on failure.
 */
package com.github.hiteshsondhi88.libffmpeg;

/**
 * <li>文件功能说明：FFMpeg回调</li>
 */

public interface InitListener {
    void onLoadSuccess();
    void onLoadFail(String reason);
}
