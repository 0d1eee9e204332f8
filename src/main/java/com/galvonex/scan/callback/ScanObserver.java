/*
 * Callback that receives a scan's outcome: a coded result, an error, or a cancellation.
 */
package com.galvonex.scan.callback;

/**
 * 扫码结果的监听器，接收扫码的结果
 */
public interface ScanObserver {

    void onResult(int scanCode, Object result);

    void onError(String error);

    void onCancel();
}
