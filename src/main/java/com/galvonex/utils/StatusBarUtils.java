/*
 * Colors the status bar: from API 21 through the window, and on API 19–20 by adding a view of
 * status bar height in that color to the content view.
 */
package com.galvonex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * description: 状态栏颜色设置工具类</br>
 */
public class StatusBarUtils {
    private static final int defaultStatusBarColor = Color.parseColor("#5D6972");

    /**
     * 设置着色状态栏
     *
     * @param color 着色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int color) {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            // -1 is the same int as opaque white, so white cannot be set this way; -1 leaves the
            // color alone here and means #5D6972 on API 19–20.
            if (color != -1) {
                activity.getWindow().setStatusBarColor(color);
            }
        } else if (version >= Build.VERSION_CODES.KITKAT && version < Build.VERSION_CODES.LOLLIPOP) {
            int statusBarColor = defaultStatusBarColor;
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            int color_final = color == -1 ? statusBarColor : color;
            View statusView = new View(activity);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusView.setBackgroundColor(color_final);
            // Each call on API 19–20 adds another view instead of reusing one.
            contentView.addView(statusView, p);
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Stays 0 when the platform has no status_bar_height dimension.
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
