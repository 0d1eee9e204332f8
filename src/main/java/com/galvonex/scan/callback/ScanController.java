package com.galvonex.scan.callback;

/**
 * 扫码控制器
 */
public interface ScanController {

    /**
     * Only one observer is held at a time, as the setter's name implies; a new call replaces the
     * previous one.
     */
    void setObserver(ScanObserver observer);

    void release();
}
