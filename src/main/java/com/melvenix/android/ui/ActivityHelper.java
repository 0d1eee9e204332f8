package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.melvenix.android.util.MediaUtils;
import com.galvonex.utils.StatusBarUtils;

/**
 * Window helpers shared by the base screens: status bar colour and icon mode, translucent
 * navigation, status bar padding, and the guard against starting the same screen twice in a row.
 */
public final class ActivityHelper {
    /** A second start of the same screen within this many milliseconds is a duplicate. */
    private static final long DUPLICATE_START_INTERVAL = 500;

    private ActivityHelper() {
    }

    /**
     * lastStart holds the time of the last accepted start and is updated in place. A start is a
     * duplicate only when it opens the same class as the last start and comes within
     * DUPLICATE_START_INTERVAL of it; a duplicate does not move the time.
     */
    public static boolean isDuplicateStart(long[] lastStart, boolean sameClass) {
        long now = SystemClock.uptimeMillis();
        if (sameClass && lastStart[0] != 0 && now - lastStart[0] < DUPLICATE_START_INTERVAL) {
            return true;
        }
        lastStart[0] = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return MediaUtils.isFastDoubleClick();
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }

    public static void setStatusBarColorRes(Activity activity, int colorRes) {
        setStatusBarArgbColor(activity, ContextCompat.getColor(activity, colorRes));
    }

    public static void setStatusBarColor(Activity activity, int colorRes, boolean lightMode) {
        setStatusBarColorResWithMode(activity, colorRes, lightMode);
    }

    /** Its caller (TitleBar.setTitleBackgroundColorAndStyle) hands a colour value, not a resource. */
    public static void setStatusBarColorWithMode(Activity activity, int color, boolean lightMode) {
        setStatusBarArgbColorWithMode(activity, color, lightMode);
    }

    /** Sets the colour from a resource; lightMode gives dark status bar icons for a light colour. */
    public static void setStatusBarColorResWithMode(Activity activity, int colorRes, boolean lightMode) {
        setStatusBarArgbColorWithMode(activity, ContextCompat.getColor(activity, colorRes), lightMode);
    }

    public static void setLightStatusBarColorResWithMode(Activity activity, int colorRes, boolean lightMode) {
        setStatusBarColorResWithMode(activity, colorRes, lightMode);
    }

    public static void setStatusBarArgbColorWithMode(Activity activity, int argb, boolean lightMode) {
        if (activity == null) {
            return;
        }
        setStatusBarArgbColor(activity, argb);
        setLightStatusBarMode(activity, lightMode);
    }

    public static void setLightStatusBarFlag(Activity activity) {
        setLightStatusBarMode(activity, true);
    }

    /** Lays the window out under a translucent navigation bar. */
    public static void setTranslucentNavigation(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /** Pads the content root by the status bar height, for screens drawn under the status bar. */
    public static void setStatusBarPadding(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : content;
        if (root != null) {
            root.setPadding(root.getPaddingLeft(), getStatusBarHeight(activity), root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    private static void setStatusBarArgbColor(Activity activity, int argb) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(argb);
        if (argb == Color.TRANSPARENT) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private static void setLightStatusBarMode(Activity activity, boolean lightMode) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
