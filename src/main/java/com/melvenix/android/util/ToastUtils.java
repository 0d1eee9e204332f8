package com.melvenix.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts: a short one unless a duration is given. A null context or text shows nothing.
 */
public class ToastUtils {

    public static void showMessage(Context context, CharSequence text) {
        showMessage(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int resId) {
        if (context != null) {
            showMessage(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showMessage(Context context, int resId, int duration) {
        if (context != null) {
            showMessage(context, context.getString(resId), duration);
        }
    }

    public static void showMessage(Context context, CharSequence text, int duration) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    /** The prompt shown when the network fails. */
    public static void show_net_prompt(Context context, CharSequence text) {
        showMessage(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, int resId, int duration) {
        showMessage(context, resId, duration);
    }

    public static void showToastWithDuration(Context context, CharSequence text, int duration) {
        showMessage(context, text, duration);
    }

    public static void showLongToastText(Context context, CharSequence text) {
        showMessage(context, text, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, CharSequence text) {
        showMessage(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, CharSequence text) {
        showMessage(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        showMessage(context, resId, Toast.LENGTH_SHORT);
    }

    private ToastUtils() {
    }
}
