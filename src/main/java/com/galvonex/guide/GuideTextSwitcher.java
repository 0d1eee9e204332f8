/*
 * Cross-fades the guide's title and description text while pages are swiped, using two pairs of
 * TextViews that alternate by page parity. The scroll listener fades the current page's pair out
 * and slides it by offset divided by parallaxFactor. Meanwhile the other pair takes the
 * neighbouring page's strings from the guide_title and guide_desc arrays and fades in from the
 * opposite side. setSwipeWidth must be called before scrolling starts, and showFirstText sets up
 * page 0.
 */
package com.galvonex.guide;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.sharedrive.R;

/**
 * 用来管理引导页文本动画：
 * <p></p>
 * 处理滑动时文本的属性变换
 */

public class GuideTextSwitcher extends GuideBase {

    /**
     * 文字装载的容器
     */
    private FrameLayout textContainer;
    /**
     * 标题a
     */
    private TextView titleA;
    /**
     * 描述a
     */
    private TextView descA;
    /**
     * 标题b
     */
    private TextView titleB;
    /**
     * 描述b
     */
    private TextView descB;

    /**
     * 标题文本内容
     * <p></p>
     * 描述文本内容
     */
    private String[] titles, descriptions;
    /**
     * 页面宽度，随分辨率变换。
     */
    private int swipeWidth;

    /**
     * 文字位移相对滑动距离的缩小系数
     */
    private float parallaxFactor = 8;
    /**
     * 宿主
     */
    private Activity activity;

    public GuideTextSwitcher(Activity activity) {
        this.activity = activity;
        bindViews();
        loadTexts();
    }

    /**
     * Even pages use the A views and odd pages the B views, so a page and its neighbour never
     * share a pair. The alt methods return the other pair.
     */
    private TextView titleAt(int position) {
        return position % 2 == 0 ? titleA : titleB;
    }

    private TextView descriptionAt(int position) {
        return position % 2 == 0 ? descA : descB;
    }

    private TextView altTitleAt(int position) {
        return position % 2 == 0 ? titleB : titleA;
    }

    private TextView altDescriptionAt(int position) {
        return position % 2 == 0 ? descB : descA;
    }

    private void loadTexts() {
        titles = activity.getResources().getStringArray(R.array.guide_title);
        descriptions = activity.getResources().getStringArray(R.array.guide_desc);
    }

    /**
     * The top margin comes from one of two dimensions, chosen by whether the display height in
     * pixels is under 1920, and is floored to whole pixels. The container's layout params must be
     * RelativeLayout.LayoutParams, or the cast throws.
     */
    private void bindViews() {
        textContainer = (FrameLayout) activity.findViewById(com.aldemex.melvenix.client.R.id.act_guide_text);
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                textContainer.getLayoutParams();
        int margin = (int) Math.floor(activity.getResources().
                getDimension(height < 1920 ? com.aldemex.melvenix.client.R.dimen.guide_text_top_low_1920 :
                        com.aldemex.melvenix.client.R.dimen.guide_text_top_over_1920));

        layoutParams.topMargin = margin;
        textContainer.setLayoutParams(layoutParams);
        titleA = (TextView) activity.findViewById(com.aldemex.melvenix.client.R.id.act_guide_title_0);
        descA = (TextView) activity.findViewById(com.aldemex.melvenix.client.R.id.act_guide_desc_0);
        titleB = (TextView) activity.findViewById(com.aldemex.melvenix.client.R.id.act_guide_title_1);
        descB = (TextView) activity.findViewById(com.aldemex.melvenix.client.R.id.act_guide_desc_1);
    }

    private GuideTouchHelper.OnPageScrollListener createScrollListener() {
        return new GuideTouchHelper.OnPageScrollListener() {
            @Override
            public void onPageScrolled(int position, float offset) {

                // The page count is taken from titles.length. While active on the last page, its
                // own text is left alone and only the other pair moves, bringing in the previous
                // page's text as the offset grows. Non-positive offsets are ignored.
                if (position == titles.length - 1 && isActive()) {
                    if (offset > 0) {
                        // Example: swipeWidth 1000 and offset 250 give fade 0.75, so the previous
                        // text shows at alpha 0.25, shifted by (250 - 1000) / 8 = -93.75.
                        float fade = (swipeWidth - Math.abs(offset)) / swipeWidth;
                        altTitleAt(position).setAlpha(1 - fade);
                        altDescriptionAt(position).setAlpha(1 - fade);
                        altTitleAt(position).setTranslationX((offset - swipeWidth) / parallaxFactor);
                        altDescriptionAt(position).setTranslationX((offset - swipeWidth) / parallaxFactor);
                        altTitleAt(position).setText(titles[position - 1]);
                        altDescriptionAt(position).setText(descriptions[position - 1]);

                    }
                    return;
                }

                // Settled: the current pair is fully visible and unshifted, and the other pair is
                // hidden.
                if (offset == 0) {
                    titleAt(position).setAlpha(1);
                    descriptionAt(position).setAlpha(1);
                    titleAt(position).setTranslationX(0);
                    descriptionAt(position).setTranslationX(0);
                    altTitleAt(position).setAlpha(0);
                    altDescriptionAt(position).setAlpha(0);
                } else {
                    // fade falls linearly from 1 at offset 0 to 0 at a full swipeWidth. Example:
                    // swipeWidth 1000 and offset -250 give fade 0.75, so the current pair is at
                    // alpha 0.75 with shift -31.25 and the other pair at 0.25. With swipeWidth 0
                    // the float division yields NaN or infinity rather than throwing.
                    float fade = (swipeWidth - Math.abs(offset)) / swipeWidth;
                    titleAt(position).setAlpha(fade);
                    descriptionAt(position).setAlpha(fade);
                    titleAt(position).setTranslationX(offset / parallaxFactor);
                    descriptionAt(position).setTranslationX(offset / parallaxFactor);

                    altTitleAt(position).setAlpha(1 - fade);
                    altDescriptionAt(position).setAlpha(1 - fade);

                    // A negative offset brings in the next page's text from (swipeWidth + offset)
                    // / parallaxFactor, 93.75 in the example, and needs a next entry in titles. A
                    // positive offset brings in the previous page's text and needs position to be
                    // at least 1.
                    if (offset < 0) {
                        altTitleAt(position).setTranslationX((swipeWidth + offset) / parallaxFactor);
                        altDescriptionAt(position).setTranslationX((swipeWidth + offset) / parallaxFactor);
                        altTitleAt(position).setText(titles[position + 1]);
                        altDescriptionAt(position).setText(descriptions[position + 1]);

                    } else {
                        altTitleAt(position).setTranslationX((offset - swipeWidth) / parallaxFactor);
                        altDescriptionAt(position).setTranslationX((offset - swipeWidth) / parallaxFactor);
                        altTitleAt(position).setText(titles[position - 1]);
                        altDescriptionAt(position).setText(descriptions[position - 1]);

                    }
                }
            }
        };
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Activating hides all four views. Deactivating leaves their alpha unchanged until the
        // next scroll event or showFirstText.
        if (active) {
            titleA.setAlpha(0);
            descA.setAlpha(0);
            titleB.setAlpha(0);
            descB.setAlpha(0);
        }
    }

    public void bindTouchHelper(GuideTouchHelper touchHelper) {
        touchHelper.addScrollListener(createScrollListener());
    }


    /**
     * Page 0 uses the A pair. This fills it with the first strings and hides the B pair, the same
     * state a settled scroll on page 0 leaves.
     */
    public void showFirstText() {
        titleAt(0).setText(titles[0]);
        descriptionAt(0).setText(descriptions[0]);
        titleAt(0).setAlpha(1);
        descriptionAt(0).setAlpha(1);
        titleAt(0).setTranslationX(0);
        descriptionAt(0).setTranslationX(0);
        altTitleAt(0).setAlpha(0);
        altDescriptionAt(0).setAlpha(0);
    }

    /**
     * The distance a full swipe covers. fade divides by it, so it must be non-zero before scroll
     * events arrive.
     */
    public void setSwipeWidth(int swipeWidth) {
        this.swipeWidth = swipeWidth;
    }
}
