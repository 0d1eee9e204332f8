/*
 * Absolute log locations under external storage, fixed once when the class loads: a text log
 * folder, an xlog folder and a zip path inside the log folder.
 */
package com.galvonex.logsdk;

import android.os.Environment;

/**
 * 日志路径常量类
 */
public class LogPaths {
    public final static String LOG_DIR = Environment.getExternalStorageDirectory() +
            "/YZJLog/log";
    public final static String XLOG_DIR = Environment.getExternalStorageDirectory() +
            "/YZJLog/xlog";
    public static final String LOG_DIR_SLASH = LOG_DIR + "/";
    public static final String LOG_ZIP_PATH = LOG_DIR_SLASH + "/logZip" + ".zip";
}
