/*
 * A RelativeLayout that paints a company and user watermark through WaterMarkUtil.
 * fromChatActivity chooses the chat variant, drawn beneath the children, or the plain one, drawn
 * over them. The paint and path come from the constructor, and the width comes from the last
 * measure. The setters only store values, so a change shows on the next redraw.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melvenix.android.util.WaterMarkUtil;

/**
 * 水印
 *
 */
public class WaterMarkRelativeLayout extends RelativeLayout {

    private String companyName;
    private String userName;
    private boolean showWaterMark = false;
    private int startHeight = 0;// 起始显示高度
    /**
     * False by default, which selects the plain watermark drawn over the children.
     */
    private boolean fromChatActivity = false;

    Paint paint;
    Path path;
    int width = 0;

    public WaterMarkRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = WaterMarkUtil.createPaint(context);
        if (path == null) {
            path = new Path();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // In chat mode the watermark is drawn first, with a final argument of true, so the chat
        // content covers it. In the other mode it is drawn after the children and lies on top.
        if (fromChatActivity) {
            if (showWaterMark) {
                WaterMarkUtil.drawChatWaterMark(getContext(), canvas, paint, path, companyName, userName, width, startHeight, true);
            }
            super.dispatchDraw(canvas);
        } else {
            super.dispatchDraw(canvas);
            if (showWaterMark) {
                WaterMarkUtil.drawWaterMark(getContext(), canvas, paint, path, companyName, userName, width, startHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMeasuredHeight();
        // Cached for both draw helpers; it stays 0 until the first measure.
        width = getMeasuredWidth();
    }

    /**
     * 设置是否显示水印
     *
     * @param isShow
     */
    public void setIsShowWaterMark(boolean isShow) {
        this.showWaterMark = isShow;
    }

    /**
     * Switches both the draw helper and the layering on the next dispatchDraw.
     */
    public void setIsFromChatActivity(boolean flag) {
        this.fromChatActivity = flag;
    }

    /**
     * 设置起始高度
     *
     * @param start
     */
    public void setStartHeight(int start) {
        this.startHeight = start;
    }

    /**
     * 设置水印公司名称
     *
     * @param str
     */
    public void setWaterMarkCompanyName(String str) {
        this.companyName = str;
    }

    /**
     * 设置水印人员信息
     *
     * @param str
     */
    public void setWaterMarkUserName(String str) {
        this.userName = str;
    }
}
