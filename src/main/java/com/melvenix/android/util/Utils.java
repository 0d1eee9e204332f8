package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.SpannableString;
import android.widget.TextView;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The older names of the media and text helpers; most hand the work to {@link MediaUtils}.
 */
public class Utils {

    public static boolean isEmptyString(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static Intent cameraCrop(Context context, File file, Uri uri, boolean useFrontCamera) {
        return MediaUtils.createCropIntent(context, file, uri, useFrontCamera);
    }

    public static Intent getPicFromSDCard(Context context) {
        return MediaUtils.createPickImageIntent(context);
    }

    public static boolean chekSDCardExist() {
        return MediaUtils.isSdCardMounted();
    }

    public static String getPhotoFileName() {
        return MediaUtils.createImageFileName();
    }

    public static ColorStateList getColorStateList(int normal, int pressed, int disabled, int focused) {
        return MediaUtils.createColorStateList(normal, pressed, disabled, focused);
    }

    public static String randomNString(int length) {
        return MediaUtils.randomString(length);
    }

    public static boolean isWifiAutoEnable() {
        return MediaUtils.isFeatureEnabled();
    }

    public static void textHighlight(Context context, TextView textView, SpannableString text, String highlight) {
        MediaUtils.highlightText(context, textView, text, highlight);
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        return MediaUtils.getPathFromUri(context, uri);
    }

    public static int dip2px(Context context, float dp) {
        return MediaUtils.dpToPx(context, dp);
    }

    /** Stops the count-down that runs while the app is in the background. */
    public static void cancelGestureTimer() {
        MediaUtils.cancelTimer();
    }

    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** "HH:mm" for a time of today, "MM-dd HH:mm" for one of this year, else "yyyy-MM-dd HH:mm". */
    public static String getDatePattern(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return "yyyy-MM-dd HH:mm";
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return "MM-dd HH:mm";
        }
        return "HH:mm";
    }

    /** The date as getDatePattern gives it, but without the year even for past years. */
    public static String getRelativeDateUnYear(Date date) {
        if (date == null) {
            return "";
        }
        String pattern = getDatePattern(date.getTime());
        if (pattern.startsWith("yyyy-")) {
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private Utils() {
    }
}
