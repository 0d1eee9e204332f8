/*
 * Small helpers that show or hide an ImageView or TextView, setting its image or text only when it
 * is shown; hidden views use GONE, so they take no layout space.
 */
package com.galvonex.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.TextFormatUtil;

/**
 * 控件显隐
 */

public class ViewVisibilityUtils {

    /**
     * 设置图片显隐
     * @param visible true表示显示，false表示隐藏
     * @param imgId 显示的图片
     */
    public static void setImageVisibility(boolean visible, int imgId, ImageView imgView) {
        if (visible) {
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageResource(imgId);
        } else {
            // Hiding leaves the previous image set on the view.
            imgView.setVisibility(View.GONE);
        }
    }

    /**
     * 文案不为空时显示文案、否则隐藏
     * @param text 文案
     */
    public static void setTextOrHide(String text, TextView textView) {
        // Null or empty text hides the view and leaves its old text in place.
        if(text == null || TextFormatUtil.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }


    /**
     * 设置文案显隐
     * @param visible true表示显示，false表示隐藏
     * @param text 显示的文案
     */
    public static void setTextVisibility(boolean visible, String text, TextView textView) {
        if(visible) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            // When hidden, the passed text is ignored.
            textView.setVisibility(View.GONE);
        }
    }
}
