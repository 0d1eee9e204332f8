/*
 * Writes log lines to Android's Log and appends them to a per-day file under external storage.
 * openLog must run first: it sets the file name from today's date, then either creates the folder
 * or, if it already exists, deletes files older than ten days. Each level method builds "$ " plus
 * the time, the message and the caller's stack position. It sends that line to Log under the given
 * tag, then writeIntoFile appends it prefixed with the fixed tag and a level letter. The
 * single-argument overloads use the fixed tag.
 */
package com.huawei.sharedrive.sdk.android.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public final class SDKLogUtil {
    private static final String LOG_TAG = "CloudDriveSDK";
    /**
     * The path keeps its doubled slashes, and openLog adds one more slash before the file name.
     */
    public static final String FILELOGPATH =
            Environment.getExternalStorageDirectory() + "//CloudDrive//log//";
    /**
     * A level method emits only when its constant is at least logLevel; with 2, verbose (0) and
     * debug (1) are dropped while info, warn and error pass.
     */
    private static int logLevel = 2;
    private static final int Log_Level_verbose = 0;
    private static final int Log_Level_debug = 1;
    private static final int Log_Level_info = 2;
    private static final int Log_Level_warn = 3;
    private static final int Log_Level_error = 4;
    private static final boolean Log_IN_FILE = true;
    private static final boolean Log_WITH_POSTION = true;
    private static String logFileName = null;

    /**
     * 格式化date
     */
    public static String CurrentTime() {
        try {
            // hh is a 12-hour clock with no AM/PM marker, and the result is joined directly to the
            // message with no space.
            SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd hh:mm:ss");
            return dateformat.format(new java.util.Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string is returned if formatting throws.
        return "";
    }

    public static void d(String message) {
        d(LOG_TAG, message);
    }

    public static void deleteOverdueFiles(String folder) {
        try {
            // 864000000 ms is ten days (864000000 / 86400000 = 10).
            long expiredDate = 864000000L;
            long currentTime = System.currentTimeMillis();
            File file = new File(folder);
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    long lastModify = files[i].lastModified();
                    // Only regular files modified strictly more than ten days before now are
                    // deleted; subdirectories are left alone. Any exception stops the sweep and is
                    // only printed.
                    if ((currentTime - lastModify) > expiredDate) {
                        files[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(String message) {
        e(LOG_TAG, message);
    }

    public static void i(String message) {
        i(LOG_TAG, message);
    }

    @SuppressLint("SimpleDateFormat")
    public static void openLog() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String name = format.format(date);
        // One file per calendar day, named shareDirve- plus the yyyy-MM-dd date plus .log; calling
        // openLog again on a later day switches writes to a new file.
        logFileName = FILELOGPATH + "/shareDirve-" + name + ".log";
        Log.d(LOG_TAG, "log file path:" + logFileName);
        try {
            File file = new File(FILELOGPATH);
            // Old files are pruned only when the folder already exists; a newly created folder has
            // nothing to prune.
            if (!file.exists()) {
                file.mkdirs();
                Log.d(LOG_TAG, "mkdirs sucess:" + FILELOGPATH);
            } else {
                deleteOverdueFiles(FILELOGPATH);
            }
        } catch (Exception e) {
            e(LOG_TAG, "Check file path exception:" + e.toString());
        }

    }

    public static void v(String message) {
        v(LOG_TAG, message);
    }

    public static void w(String message) {
        w(LOG_TAG, message);
    }

    public static boolean writeIntoFile(String log) {
        // Each entry ends with "# " and a newline.
        String msg = log + "# \n";
        boolean result = true;
        try {
            File f = new File(logFileName);
            File folder = new File(FILELOGPATH);
            // Returns false without writing when the log folder is missing, for example if openLog
            // could not create it.
            if (!folder.exists()) {
                return false;
            }
            // Append mode lets entries accumulate, and the stream is opened and closed again for
            // every entry.
            FileOutputStream fw = new FileOutputStream(f, true);
            fw.write(msg.getBytes());
            try {
                fw.close();
                fw = null;
            } catch (FileNotFoundException e) {
                e(LOG_TAG, e.toString());
            } catch (IOException e) {
                e(LOG_TAG, e.toString());
            }
        } catch (FileNotFoundException e) {
            e(LOG_TAG, e.toString());
            result = false;
        } catch (IOException e) {
            e(LOG_TAG, e.toString());
            result = false;
        }
        return result;
    }

    public static void d(String tag, String message) {
        try {
            if (Log_Level_debug >= logLevel) {
                String positionMsg =
                        Log_WITH_POSTION ? (" - " + new Throwable().getStackTrace()[1].toString()) : "";
                String msg =
                        "$" + " " + CurrentTime()
                                + message
                                + positionMsg;

                Log.d(tag, msg);
                if (Log_IN_FILE) {
                    // The file line always uses the fixed SDK tag, not the tag argument, followed
                    // by the level letter.
                    writeIntoFile(LOG_TAG + " d: " + msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(String tag, String message) {
        try {
            if (Log_Level_error >= logLevel) {
                String positionMsg =
                        Log_WITH_POSTION ? (" - " + new Throwable().getStackTrace()[1].toString()) : "";
                String msg =
                        "$" + " "
                                + CurrentTime() + message
                                + positionMsg;
                if (null != msg) {
                    Log.e(tag, msg);
                }
                if (Log_IN_FILE) {
                    writeIntoFile(LOG_TAG + " e: " + msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void i(String tag, String message) {
        try {
            if (Log_Level_info >= logLevel) {
                String positionMsg =
                        Log_WITH_POSTION ? (" - " + new Throwable().getStackTrace()[1].toString()) : "";
                String msg =
                        "$" + " " + CurrentTime()
                                + message
                                + positionMsg;

                Log.i(tag, msg);
                if (Log_IN_FILE) {
                    writeIntoFile(LOG_TAG + " i: " + msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void v(String tag, String message) {
        try {
            if (Log_Level_verbose >= logLevel) {
                String positionMsg =
                        Log_WITH_POSTION ? (" - " + new Throwable().getStackTrace()[1].toString()) : "";
                String msg =
                        "$" + " "
                                + CurrentTime() + message
                                + positionMsg;
                Log.v(tag, msg);
                if (Log_IN_FILE) {
                    writeIntoFile(LOG_TAG + " v: " + msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void w(String tag, String message) {
        try {
            if (Log_Level_warn >= logLevel) {
                String positionMsg =
                        Log_WITH_POSTION ? (" - " + new Throwable().getStackTrace()[1].toString()) : "";
                String msg =
                        "$" + " " + CurrentTime()
                                + message
                                + positionMsg;
                Log.w(tag, msg);
                if (Log_IN_FILE) {
                    writeIntoFile(LOG_TAG + " w: " + msg);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public static void e(String tag, Exception ex) {
        String message = null;
        try {
            if (ex == null) {
                // A null exception is logged as the tag followed by ": null".
                message = tag + ": " + "null";
            } else {
                message = tag + ": " + ex.toString();
            }

        } catch (Exception ex1) {
            ex.printStackTrace();
        }

        // The composed text is logged at error level under the fixed tag, with the given tag
        // embedded in the message.
        e(message);
    }
}
