/*
 * Keeps the indicator radio button for the current guide page checked, updating only once a scroll
 * has settled on a page.
 */
package com.galvonex.guide;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.aldemex.melvenix.client.R;

/**
 * 控制页码指示器的显示。
 */
public class GuideIndicator extends GuideBase {
    /**
     * 页码指示器
     */
    private RadioGroup indicator;

    public GuideIndicator(Activity activity) {
        indicator = (RadioGroup) activity.findViewById(R.id.act_guide_rg_indicator);
    }

    /**
     * position must be a child index of the group, because getChildAt returns null otherwise and
     * setChecked then throws.
     */
    public void selectIndicator(int position) {
        RadioButton button = (RadioButton) indicator.getChildAt(position);
        button.setChecked(true);
    }

    public void bindTouchHelper(GuideTouchHelper touchHelper) { // 监听滑动，只在翻页后刷新
        touchHelper.addScrollListener(new GuideTouchHelper.OnPageScrollListener() {
            @Override
            public void onPageScrolled(int position, float offset) {
                // Positions 5 and above are skipped, so no child past index 4 is looked up.
                if (offset == 0 && position < 5)
                    selectIndicator(position);
            }
        });
    }

    /**
     * Returns the indicator to the first button and clears the active flag.
     */
    public void reset() {
        selectIndicator(0);
        setActive(false);
    }
}
