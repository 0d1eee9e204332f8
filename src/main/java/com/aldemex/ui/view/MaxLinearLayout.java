/*
 * A LinearLayout whose measured size can be capped by a maximum width and height, and optionally
 * tied together by an aspect ratio. readAttributes fills the four settings from the MaxLayout
 * styleable when the view is built. onMeasure then rewrites the incoming measure specs through
 * clampWidth and clampHeight and hands them to LinearLayout's own measuring. A value of -1 marks a
 * maximum as unset, and ratioMode chooses which side is derived from the other.
 */
package com.aldemex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melvenix.client.R;

public class MaxLinearLayout extends LinearLayout {
    private Context context;

    /**
     * 最大高度
     */
    private float maxHeight = -1;
    /**
     * 预设最大宽度
     */
    private float maxWidth = -1;
    /**
     * 宽高比
     */
    private float ratio;
    /**
     * 宽高比参考
     */
    public final static int STANDRAD_NULL = 0;
    /**
     * In this mode the width comes from the parent and height = width * ratio.
     */
    public final static int STANDRAD_HEIGHT = 1;
    /**
     * In this mode the height comes from the parent and width = height * ratio.
     */
    public final static int STANDRAD_WIDTH = 2;
    /**
     * Holds one of the STANDRAD_ constants; any other value is treated like STANDRAD_NULL in
     * onMeasure.
     */
    private int ratioMode;

    public MaxLinearLayout(Context context) {
        this(context, null);
    }

    public MaxLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLinearLayout(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
    }

    /**
     * @Description: 比较宽度大小
     */
    private int clampWidth(int width) {
        // Any value at or below -1 means no cap; a cap is truncated to int when applied, so 250.7
        // px gives 250.
        if (maxWidth <= -1) {
            return width;
        }
        if (width <= maxWidth) {
            return width;
        } else {
            return (int) maxWidth;
        }
    }

    /**
     * @Description: 比较高度大小
     */
    private int clampHeight(int height) {
        if (maxHeight <= -1) {
            return height;
        }
        if (height <= maxHeight) {
            return height;
        } else {
            return (int) maxHeight;
        }
    }

    /**
     * @Description: 读取初始化数据
     */
    private void readAttributes(AttributeSet attrs) {
        // Attributes are read by styleable index (0 max width, 1 max height, 2 ratio, 3 ratio
        // mode), so these numbers must follow the attribute order of MaxLayout; dimensions come
        // back in pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MaxLayout);
        maxHeight = typedArray.getDimension(1,
                -1f);
        maxWidth = typedArray.getDimension(0, -1f);
        ratioMode = typedArray.getInt(3,
                STANDRAD_NULL);
        ratio = typedArray.getFloat(2, 0f);
        typedArray.recycle();
    }

    /**
     * @return true:需要使用宽高比进行测量 false：不需要使用宽高比
     * @Description: 判断是否需要使用宽高比进行测量
     */
    private boolean isRatioEnabled() {
        // A ratio that is zero or negative disables ratio measuring even when a mode is set.
        if (ratio > 0 && (ratioMode == STANDRAD_HEIGHT || ratioMode == STANDRAD_WIDTH)) {
            return true;
        } else {
            return false;
        }
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public float getRatio() {
        return ratio;
    }

    public int getRatioStandrad() {
        return ratioMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean isRadio = isRatioEnabled();
        // 1、未定义宽高默认
        if (maxWidth <= -1 && maxHeight <= -1 && !isRadio) {
            // With nothing configured, the layout measures exactly like a plain LinearLayout.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = 0;
        int height = 0;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // These mode checks use ratio != 0, so a negative ratio with a mode set still enters a
        // branch and falls back to the parent's size for the derived side.
        if (ratioMode == STANDRAD_HEIGHT && ratio != 0) {
            // 2、高宽比例 高度定值
            width = widthSize;
            width = clampWidth(width);
            if (ratio >= 0) {
                // Example: widthSize 1000, maxWidth 800 and ratio 0.5 give width 800 and an
                // EXACTLY height of 400, or less if maxHeight is smaller.
                height = (int) (width * ratio);
            } else {
                height = heightSize;
            }
            height = clampHeight(height);
            int heightVertical = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY);
            // The width keeps the parent's mode, so under AT_MOST the children may still measure
            // narrower than the clamped size.
            int widthVertical = MeasureSpec.makeMeasureSpec(width, widthMode);
            super.onMeasure(widthVertical, heightVertical);
        } else if (ratioMode == STANDRAD_WIDTH && ratio != 0) {
            // 3、高宽比例 宽度定值
            height = heightSize;
            height = clampHeight(height);
            if (ratio >= 0) {
                width = (int) (height * ratio);
            } else {
                width = widthSize;
            }
            width = clampWidth(width);
            int heightVertical = MeasureSpec.makeMeasureSpec(height,
                    heightMode);
            int widthVertical = MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY);
            super.onMeasure(widthVertical, heightVertical);
        } else {
            // 4、未定义比例 （高宽都有定到自适应）
            // a.宽wrap_content match_parent 高config
            // b.宽config 高wrap_content match_parent
            width = widthSize;
            width = clampWidth(width);
            height = heightSize;
            height = clampHeight(height);
            int heightVertical = MeasureSpec.makeMeasureSpec(height,
                    heightMode);
            int widthVertical = MeasureSpec.makeMeasureSpec(width, widthMode);
            super.onMeasure(widthVertical, heightVertical);
        }
    }

    // -------------------------------------Set--------------------------------------------
    public void setMaxHeight(float maxHeight) {
        // The setters only store the value; the new limit takes effect on the next measure pass,
        // which they do not request.
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setRatioStandrad(int ratioStandrad) {
        this.ratioMode = ratioStandrad;
    }

}
