package com.galvonex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen, status bar and navigation bar measures and status bar styling.
 */
public final class CommonUtils {
    private static final int TITLE_BAR_HEIGHT_DP = 48;

    private CommonUtils() {
    }

    private static Resources resources() {
        Context context = AppContextHolder.context();
        return context != null ? context.getResources() : Resources.getSystem();
    }

    private static int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return dimen(resources(), "status_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context != null ? context.getResources() : resources(), "status_bar_height");
    }

    public static int getNavBarHeight() {
        return dimen(resources(), "navigation_bar_height");
    }

    public static int getTitleBarHeight() {
        return Math.round(TITLE_BAR_HEIGHT_DP * resources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    /**
     * Colours the status bar; alpha (0-255) darkens the colour by that much.
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        float keep = 1 - alpha / 255f;
        int shown = Color.argb(255, (int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(shown);
    }

    /** Dark status bar icons for a light status bar (light = true), or light icons. */
    public static void setLightStatusBarMode(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setLightStatusIcon(Activity activity, boolean light) {
        setLightStatusBarMode(activity, light);
    }

    public static void setRootFitsSystemWindows(View root) {
        if (root == null) return;
        root.setFitsSystemWindows(true);
        if (root instanceof ViewGroup) ((ViewGroup) root).setClipToPadding(true);
    }

    /** Pads the view's top by the status bar height, for a layout drawn under the status bar. */
    public static void addStatusBarPadding(View view) {
        if (view == null) return;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
