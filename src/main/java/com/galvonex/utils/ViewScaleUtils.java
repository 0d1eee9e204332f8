/*
 * Scales layout sizes by the ratio of screen height in pixels to a design height. scaleView
 * converts each margin, each padding and, for images with fixed positive sizes, width and height
 * from pixels to dp through MediaUtils, then multiplies by that ratio. scaleViewGroup walks the
 * view tree recursively and applies scaleView to every non-group descendant.
 */
package com.galvonex.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.util.MediaUtils;

/**
 * 按屏幕高度自适应缩放View
 */
public class ViewScaleUtils {

    /**
     * 缩放View
     */
    public static void scaleView(Context context, View view, int standardDesignSize) {
        double scale;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a 1920-pixel-high screen with a design size of 640 gives a scale of 3.0.
        scale = dm.heightPixels / (standardDesignSize * 1.0);


        // 更改Imageview 高宽
        if (view instanceof ImageView && view.getLayoutParams().height>0 && view.getLayoutParams().width > 0) {
            // Only fixed sizes change here; MATCH_PARENT and WRAP_CONTENT are negative constants,
            // so they are left alone.
            ImageView imageView = (ImageView) view;
            imageView.getLayoutParams().height = (int) (MediaUtils.pxToDp(context, imageView.getLayoutParams().height) * scale);
            imageView.getLayoutParams().width = (int) (MediaUtils.pxToDp(context, imageView.getLayoutParams().width) * scale);
        }
        // The view's layout params must be MarginLayoutParams, or this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // 更改Margin
        marginLayoutParams.leftMargin = (int) (MediaUtils.pxToDp(context, marginLayoutParams.leftMargin) * scale);
        marginLayoutParams.topMargin = (int) (MediaUtils.pxToDp(context, marginLayoutParams.topMargin) * scale);
        marginLayoutParams.rightMargin = (int) (MediaUtils.pxToDp(context, marginLayoutParams.rightMargin) * scale);
        // Each scaled value is truncated to an int, so 1.6 becomes 1 and small margins can drop to
        // 0.
        marginLayoutParams.bottomMargin = (int) (MediaUtils.pxToDp(context, marginLayoutParams.bottomMargin) * scale);

        // 更改padding
        view.setPadding(
                (int) (MediaUtils.pxToDp(context, view.getPaddingLeft()) * scale),
                (int) (MediaUtils.pxToDp(context, view.getPaddingTop()) * scale),
                (int) (MediaUtils.pxToDp(context, view.getPaddingRight()) * scale),
                (int) (MediaUtils.pxToDp(context, view.getPaddingBottom()) * scale));
    }


    /**
     * 缩放ViewGroup
     * @param standardDesignSize 设计稿尺寸
     */
    public static void scaleViewGroup(Context context, ViewGroup viewGroup, int standardDesignSize) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                // Containers are only walked, never scaled themselves; margins, padding and image
                // sizes change on leaf views alone.
                scaleViewGroup(context, (ViewGroup) child, standardDesignSize);

            } else {
                scaleView(context, child, standardDesignSize);
            }
        }
    }
}
