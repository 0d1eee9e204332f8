/*
 * Builds the pages of one emotion pager, where each page is a freshly inflated view whose
 * EmotionRecyclerView grid shows the items of one EmotionPageWrapper. instantiateItem hands each
 * page to configurePage, which picks the column count, preview mode and spacing from the data set
 * type. setupGrid then wraps each item, installs an EmotionGridAdapter and gives the grid a
 * parallel list of preview URLs. Clicks and scroll-lock changes raised by the grid are relayed
 * through this adapter's listener fields to whoever owns it. setPages must supply the list before
 * the pager first asks for getCount.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.melvenix.android.ui.entity.EmotionGifWrapper;
import com.melvenix.android.ui.view.emotion.EmotionItemClickListener;
import com.melvenix.android.ui.view.emotion.EmotionPageWrapper;
import com.melvenix.android.ui.view.emotion.EmotionRecyclerView;
import com.melvenix.android.ui.view.emotion.ScrollLockListener;
import com.melvenix.android.ui.viewholder.EmotionGridViewHolder;
import com.melvenix.android.util.DimenUtils;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionAdapter extends PagerAdapter {
    private Context context;
    /**
     * Held by reference, not copied; the pager position indexes this list directly in
     * configurePage.
     */
    private List<EmotionPageWrapper> pages;
    private ScrollLockListener previewListener;
    /**
     * Both listener fields are read when a grid event fires, not when the page is built, so a
     * listener set after pages exist still receives events.
     */
    private EmotionItemClickListener clickListener;

    public EmotionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Every instantiation creates a new view and holder, so nothing from a destroyed page is
        // reused; the view itself is returned to the pager as the page key.
        final View view = View.inflate(context, R.layout.emotion_item_layout, null);
        EmotionGridViewHolder gridViewHolder = new EmotionGridViewHolder(view);
        configurePage(position, gridViewHolder);
        container.addView(view);
        return view;
    }

    private void configurePage(int position, EmotionGridViewHolder gridViewHolder) {
        EmotionPageWrapper page = pages.get(position);
        // Any type other than 0, 1 and 2 leaves spanCount at 0 and never calls setShowPreView.
        int spanCount = 0;
        // 0: character emotions, 1: custom emotions, 2: asset emotions
        switch (page.getEmotionDataSet().getType()) {
            case 0:
                spanCount = 7;
                gridViewHolder.getGridView().setShowPreView(false);
                break;
            case 1:
                spanCount = 4;
                gridViewHolder.getGridView().setShowPreView(true);
                // Spacing is added only for custom emotions, and because each page gets a new
                // grid, the decoration is added once per grid.
                gridViewHolder.getGridView().addItemDecoration(createGridDecoration());
                break;
            case 2:
                spanCount = 4;
                gridViewHolder.getGridView().setShowPreView(true);
                break;
            default:
                break;
        }
        setupGrid(spanCount, gridViewHolder.getGridView(), page);
    }

    private RecyclerView.ItemDecoration createGridDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Offsets are changed only under a GridLayoutManager; otherwise outRect keeps what
                // the base call set.
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
                    int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                    int childAdapterPosition = parent.getChildAdapterPosition(view);
                    // childCount is the number of children currently attached to the grid, not the
                    // adapter's item count.
                    int childCount = parent.getChildCount();
                    int dip20 = DimenUtils.dipToPx(context, 20.0f);
                    // Worked trace with spanCount 4 and 8 attached children: positions 0 to 2 give
                    // (p+1)/4 = 0 and get 20dp below, positions 3 to 6 give 1 and get no offset,
                    // and position 7 gives 2, which equals 8/4, so it gets 14dp below.
                    int columnIndex = (childAdapterPosition + 1) / spanCount;
                    if (columnIndex == 0) {
                        outRect.top = 0;
                        outRect.bottom = dip20;
                    } else if (columnIndex == (childCount / spanCount)) {
                        outRect.top = 0;
                        outRect.bottom = DimenUtils.dipToPx(context, 14.0f);
                    } else {
                        outRect.top = 0;
                        outRect.bottom = 0;
                    }
                }
            }
        };
    }

    private void setupGrid(int spanCount, EmotionRecyclerView gridView,
                           EmotionPageWrapper page) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        gridView.setLayoutManager(gridLayoutManager);
        gridView.setHasFixedSize(true);
        // One wrapper per item, in item order, so grid position pos maps to wrappers.get(pos) in
        // the click handler below; each wrapper carries the section URL prefix and the data set
        // type that EmotionGridAdapter uses as its view type.
        final List<EmotionGifWrapper> wrappers = new ArrayList<>();
        for (int i = 0; i < page.getEmotionDataItems().size(); i++) {
            EmotionGifWrapper wrapper = new EmotionGifWrapper();
            wrapper.setEmotionDataItem(page.getEmotionDataItems().get(i));
            wrapper.setBaseUrl(page.getEmotionDataSet().getSectionUrl());
            wrapper.setViewType(page.getEmotionDataSet().getType());
            wrappers.add(wrapper);
        }
        EmotionGridAdapter gridAdapter = new EmotionGridAdapter(context);
        gridAdapter.setItems(wrappers);
        gridView.setAdapter(gridAdapter);
        // Clicks actually reach clickListener through the item listener set on gridView below.
        gridAdapter.setClickListener(clickListener);
        // Parallel to the items: the section URL plus the original URL, or null where an item has
        // none, so list indices stay aligned with grid positions.
        List<String> gifUrls = new ArrayList<>();
        for (int j = 0; j < page.getEmotionDataItems().size(); j++) {
            if (!TextUtils.isEmpty(page.getEmotionDataItems().get(j).getOriginalUrl())) {
                gifUrls.add(page.getEmotionDataSet().getSectionUrl() +
                        page.getEmotionDataItems().get(j).getOriginalUrl());
            } else {
                gifUrls.add(null);
            }
        }
        gridView.setGifUrls(gifUrls);
        // Relays the grid's preview scroll-lock changes outward, and does nothing when no listener
        // is set.
        gridView.setPreViewListener(new ScrollLockListener() {
            @Override
            public void onScrollLockChanged(boolean scrollLock) {
                if (previewListener != null) {
                    previewListener.onScrollLockChanged(scrollLock);
                }
            }
        });
        gridView.setOnItemClickListener(new EmotionRecyclerView.ItemInteractionListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (clickListener != null) {
                    // The reported type and data come from the wrapper at the clicked grid
                    // position.
                    clickListener.onEmotionClick(v, wrappers.get(pos).getViewType(), pos,
                            wrappers.get(pos).getEmotionDataItem());
                }
            }

            @Override
            public void onItemLongPress(View v, int pos) {

            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as this page's key.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setPages(List<EmotionPageWrapper> pages) {
        this.pages = pages;
    }

    public void setPreViewListener(ScrollLockListener previewListener) {
        this.previewListener = previewListener;
    }

    public void setClickListener(EmotionItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
