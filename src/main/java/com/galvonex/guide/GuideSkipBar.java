/*
 * Shows the skip button and the top image while inactive and hides them while active, and forwards
 * a click listener to the skip button.
 */
package com.galvonex.guide;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;

/**
 * 控制跳过按钮和顶部图片的显示。
 */
public class GuideSkipBar extends GuideBase {
    /**
     * 跳过按钮
     */
    private TextView skipButton;
    /**
     * 顶部图片
     */
    private ImageView topImageView;

    public GuideSkipBar(Activity activity) {
        skipButton = (TextView) activity.findViewById(R.id.act_guide_skip);
        topImageView = (ImageView) activity.findViewById(R.id.act_guide_iv_top);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // INVISIBLE, rather than GONE, keeps both views' layout space, so the surrounding layout
        // does not shift when they hide.
        if (active) {
            skipButton.setVisibility(View.INVISIBLE);
            topImageView.setVisibility(View.INVISIBLE);
        } else {
            skipButton.setVisibility(View.VISIBLE);
            topImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as setActive(false): both views become visible again.
     */
    public void reset() {
        setActive(false);
    }

    public void setSkipListener(View.OnClickListener listener) {
        skipButton.setOnClickListener(listener);
    }


}
