/*
 * Sends error messages and throwables to android.util.Log at error level and prints stack traces
 * through printStackTrace; logDebug discards its arguments and enabled always reports true.
 */
package com.gardatia.sandbox.controller.control.filetype;

import android.util.Log;

public class LogUtils
{
    public static boolean debug;

    public static boolean enabled()
    {
        return true;
    }
    
    public static void logDebug(String TAG, String msg)
    {
    }

    public static void logError(String TAG, String msg, Throwable e)
    {
        Log.e(TAG, msg, e);
    }
    
    public static void logErrorMessage(String TAG, String msg)
    {
        Log.e(TAG, msg);
    }
    
    public static void printError(Throwable e)
    {
        e.printStackTrace();
    }
}
