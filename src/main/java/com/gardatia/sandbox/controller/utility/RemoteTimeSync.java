/*
 * Keeps a clock anchored to a time supplied from outside. setRemoteTime records the remote time
 * together with the current elapsed-since-boot reading, then runs the startup action.
 * getRemoteTime adds the time elapsed since that anchor to the remote time, and falls back to the
 * device clock until an anchor exists. Both methods are synchronized on the class, so the two base
 * fields are written and read together.
 */
package com.gardatia.sandbox.controller.utility;

import android.content.Context;
import android.os.SystemClock;

import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.action.StartupAction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class RemoteTimeSync
{
    private static final String TAG="o";
    /**
     * Used only to format debug log lines. Its time zone is fixed to GMT+8 in the static block.
     */
    private static final SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static TimeZone timeZone=TimeZone.getTimeZone("GMT+8:00");
    /**
     * Public and mutable. Changing the bases through setRemoteTime keeps the pair consistent.
     */
    public static long localElapsedBase;
    public static long remoteTimeBase;

    static
    {
        dateFormat.setTimeZone(timeZone);
    }

    public static synchronized long getRemoteTime()
    {
        logTime("local elapsed time",localElapsedBase);
        logTime("local elapsed time",remoteTimeBase);

        if(remoteTimeBase<=0)
        {
            return System.currentTimeMillis();
        }

        // Example: remote time 1,000,000 set at elapsed 5,000, then read at elapsed 65,000, gives
        // 60,000 + 1,000,000 = 1,060,000. elapsedRealtime is not affected by changes to the device
        // wall clock.
        long ret=SystemClock.elapsedRealtime()-localElapsedBase+remoteTimeBase;

        logTime("getRemoteTimeBase: ",ret);

        return ret;
    }

    /**
     * Returns 0, and logs the error, when the text does not parse.
     */
    public static long parseDate(String dateStr, SimpleDateFormat format) {
        long result;

        Date date;
        try {
            date = format.parse(dateStr);

            result = date.getTime();

        } catch (ParseException e) {
            UUSandboxLog.e(TAG,"parse date error: " + e.getMessage());

            result = 0;
        }

        return result;
    }

    public static void logTime(String prefix,long timeMillis) {
        if(UUSandboxLog.DEBUG) {
            Date date=new Date(timeMillis);
            String s=String.format("%s: ",prefix)+dateFormat.format(date);
            UUSandboxLog.d(TAG,s);
        }

    }

    /**
     * Both ends of the range are inclusive.
     */
    public static boolean isInRange(long time,long min,long max) {
        return time>=min&&time<=max;
    }

    public static synchronized boolean setRemoteTime(Context context, long remoteTime)
    {
        // A non-positive time is rejected; the anchor stays unchanged and the startup action does
        // not run.
        if(remoteTime<=0)
        {
            return false;
        }

        localElapsedBase = SystemClock.elapsedRealtime();
        remoteTimeBase = remoteTime;

        logTime("setRemoteTimeBase():remote time",remoteTime);
        logTime("setRemoteTimeBase():local elapsed time",localElapsedBase);

        // Runs while the class lock is held, and again on every successful set.
        StartupAction.runStartupAction(context);

        return true;
    }

    public static long getRemoteTimeBase()
    {
        return remoteTimeBase;
    }

    public static long getLocalElapsedBase()
    {
        return localElapsedBase;
    }

}
