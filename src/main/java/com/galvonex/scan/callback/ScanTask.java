/*
 * Single no-argument action that is run during a scan.
 */
package com.galvonex.scan.callback;

/**
 * 扫码时执行的任务
 */
public interface ScanTask {
    void execute();
}
