/*
 * A RecyclerView that paints a company and user watermark through WaterMarkUtil, either under or
 * over its items depending on waterMarkUp. The paint and path come from the two-argument
 * constructor, and the width comes from the last measure. The setters only store values, so a
 * change shows on the next redraw.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.WaterMarkUtil;

/**
 * 水印
 *
 */
public class WaterMarkRecycleView extends RecyclerView {

    private String companyName;
    private String userName;
    private boolean showWaterMark = false;
    /**
     * False by default, which draws the watermark beneath the items.
     */
    private boolean waterMarkUp = false;
    private int startHeight = 0;// 起始显示高度

    Paint paint;
    Path path;
    int width = 0;

    public WaterMarkRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = WaterMarkUtil.createPaint(context);
        if (path == null) {
            path = new Path();
        }
    }

    public WaterMarkRecycleView(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only one of the two branches can run. When waterMarkUp is false, the watermark is drawn
        // before the children so the items cover it; when it is true, it is drawn after them and
        // stays visible over the items.
        if (!waterMarkUp && showWaterMark) {
            WaterMarkUtil.drawWaterMark(getContext(), canvas, paint, path, companyName, userName, width, startHeight);
        }
        super.dispatchDraw(canvas);
        if (waterMarkUp && showWaterMark) {
            WaterMarkUtil.drawWaterMark(getContext(), canvas, paint, path, companyName, userName, width, startHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMeasuredHeight();
        // Cached for the draw calls; it stays 0 until the first measure.
        width = getMeasuredWidth();
    }

    /**
     * 设置是否显示水印
     *
     * @param isShow
     */
    public void setIsShowWaterMark(boolean isShow) {
        // Off by default; nothing is drawn until this is set to true.
        this.showWaterMark = isShow;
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

    /**
     * 设置水印是否绘制在内容上层
     *
     * @param str
     */

    public void setWaterMarkUp(boolean str) {
        // Takes effect on the next dispatchDraw, since no invalidate is requested.
        this.waterMarkUp = str;
    }


}
