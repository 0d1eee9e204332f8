/*
 * Formats an epoch-millisecond time as a local-time string in yyyy/MM/dd HH:mm:ss form, with a
 * 24-hour clock.
 */
package com.huawei.sharedrive.sdk.android.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    @SuppressLint("SimpleDateFormat")
    public static String formatLTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(date);
    }
}
