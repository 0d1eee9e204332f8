/*
 * Holds the emoji pager and its page-indicator list. The constructor looks both up by id once from
 * the given view, and the getters hand them out; each is null if the view lacks that id.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.view.EmojiViewPager;
import com.aldemex.melvenix.client.R;

public class EmojiPagerViewHolder {
    private RecyclerView indicatorView;
    private EmojiViewPager viewPager;

    public EmojiPagerViewHolder(View view) {
        viewPager = (EmojiViewPager) view.findViewById(R.id.vp_emotion_page);
        indicatorView = (RecyclerView) view.findViewById(R.id.rv_emotion_page_indicator);
    }

    public EmojiViewPager getViewPager() {
        return viewPager;
    }

    public RecyclerView getIndicatorView() {
        return indicatorView;
    }
}
