/*
 * Extends LargeImageView to report vertical scrollability from its scaled content height, so a
 * parent can tell whether a vertical drag still belongs to the image.
 */
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.util.AttributeSet;

import com.shizhefei.view.largeimage.LargeImageView;

public class LargeView extends LargeImageView {

    public LargeView(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically(int direction) {

        // Scrolling down is possible while scrollY is below the range; scrolling up needs both a
        // positive offset and a positive range.
        if(direction > 0) {
            return getScrollY() < getScrollRangeY();
        } else {
            return getScrollY() > 0 && getScrollRangeY() > 0;
        }
    }

    public int getContentHeight() {
        if (hasLoad()) {
            if (getImageWidth() == 0) {
                return 0;
            } else {
                // For example, a view 1080 px wide showing a 1000×3000 image at scale 1 gives
                // 3240.
                return (int) (1.0f * getMeasuredWidth() * getImageHeight() / getImageWidth() * getScale());
            }
        }

        return 0;
    }

    /**
     * 得到允许滚动的最大范围
     */
    public int getScrollRangeY() {
        int viewH = getHeight() - getPaddingBottom() - getPaddingTop();
        int imageHeight = getContentHeight();
        return imageHeight - viewH;
    }

    public LargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
