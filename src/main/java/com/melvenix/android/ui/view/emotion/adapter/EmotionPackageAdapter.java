/*
 * Builds the outer emotion pager, with one page per Section and optionally a header page of
 * recently used emotions in front. Each outer page holds its own inner ViewPager, driven by a new
 * EmotionAdapter, and an indicator row driven by a new EmotionIndicatorAdapter. bindPackagePage
 * splits a section's items into fixed-size inner pages. Clicks and preview scroll-lock changes
 * pass from the inner grids through EmotionAdapter to this adapter's listeners, and a scroll lock
 * also freezes that inner pager. Because getItemPosition returns POSITION_NONE, every page is
 * rebuilt after notifyDataSetChanged, so changes made through setPackages and setHasHeader appear
 * on the next notify.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.person.sync.emotion.EmotionPackRepository;
import com.melvenix.android.data.f.Section;
import com.melvenix.android.ui.view.emotion.EmotionItemClickListener;
import com.melvenix.android.ui.view.emotion.EmotionPageWrapper;
import com.melvenix.android.ui.view.emotion.ScrollLockListener;
import com.melvenix.android.ui.viewholder.EmojiPagerViewHolder;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionPackageAdapter extends PagerAdapter {
    private Context context;
    /**
     * Starts empty so that getCount works before setPackages is called.
     */
    private List<Section> packages = new ArrayList<>();
    private ScrollLockListener previewListener;
    private EmotionItemClickListener clickListener;
    /**
     * Loaded once, for the current user's id, when the adapter is constructed, and reused by every
     * header page built afterwards.
     */
    private List<EmotionPageWrapper> recentPages;
    private boolean hasHeader;

    public EmotionPackageAdapter(Context context) {
        this.context = context;
        recentPages = EmotionPackRepository.loadRecentPages(Me.get().userId);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged, so a changed section list or header flag is rebuilt rather than
        // matched to old views.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The header, when present, adds one page in front of the sections; for example, 3
        // sections with a header give 4 pages.
        return packages.size() + (hasHeader ? 1 : 0);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = View.inflate(context, R.layout.emotion_packet_item_layout, null);
        final EmojiPagerViewHolder viewHolder = new EmojiPagerViewHolder(view);
        if (hasHeader) {
            if (position == 0) {
                bindRecentPage(viewHolder);
            } else {
                // With a header, outer position 1 maps to section 0.
                bindPackagePage(position - 1, viewHolder);
            }
        } else {
            bindPackagePage(position, viewHolder);
        }
        container.addView(view);
        return view;
    }

    private void bindRecentPage(EmojiPagerViewHolder viewHolder) {
        final EmotionAdapter adapter = new EmotionAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        final EmotionIndicatorAdapter indicatorAdapter = new EmotionIndicatorAdapter();
        // The recent page gets one indicator dot and, unlike section pages, no page-change or
        // scroll-lock listener.
        indicatorAdapter.setCount(1);
        viewHolder.getIndicatorView().setLayoutManager(layoutManager);
        viewHolder.getIndicatorView().setAdapter(indicatorAdapter);
        adapter.setPages(recentPages);
        viewHolder.getViewPager().setAdapter(adapter);
        adapter.setClickListener(clickListener);
    }

    private void bindPackagePage(int position, final EmojiPagerViewHolder viewHolder) {
        final EmotionAdapter adapter = new EmotionAdapter(context);
        Section section = packages.get(position);
        List<EmotionPageWrapper> pages = new ArrayList<>();
        // A section type outside 0 to 3 leaves size at 0, which gives no inner pages and no
        // indicator dots.
        int size = 0;
        // Character emotions fit 21 per page, the other section types 8 per page.
        switch (section.getType()) {
            case 0:
                // The page count rounds up: 50 items give ceil(50 / 21) = 3 pages.
                size = (int) Math.ceil(section.getItems().size() * 1.0f / 21);
                for (int i = 0; i < size; i++) {
                    EmotionPageWrapper wrapper = new EmotionPageWrapper();
                    int realPosition = i * 21;
                    // Only a partial last page takes the remainder: for 50 items, page 2 starts at
                    // 42 and ends at 42 + 50 % 21 = 50; with exactly 42 items this test is false
                    // and the last page takes a full 21.
                    if ((i + 1) * 21 > section.getItems().size()) {
                        // subList returns a view over the section's own list, not a copy.
                        wrapper.setEmotionDataItems(section.getItems().subList(realPosition, realPosition + section.getItems().size() % 21));
                    } else {
                        wrapper.setEmotionDataItems(section.getItems().subList(realPosition, realPosition + 21));
                    }
                    wrapper.setEmotionDataSet(section);
                    pages.add(wrapper);
                }
                break;
            case 1:
            case 2:
            case 3:
                // Types 1, 2 and 3 share the same paging with 8 items per page: 10 items give 2
                // pages, the second holding items 8 and 9.
                size = (int) Math.ceil(section.getItems().size() * 1.0f / 8);
                for (int i = 0; i < size; i++) {
                    EmotionPageWrapper wrapper = new EmotionPageWrapper();
                    int realPosition = i * 8;
                    if ((i + 1) * 8 > section.getItems().size()) {
                        wrapper.setEmotionDataItems(section.getItems().subList(realPosition, realPosition + section.getItems().size() % 8));
                    } else {
                        wrapper.setEmotionDataItems(section.getItems().subList(realPosition, realPosition + 8));
                    }
                    wrapper.setEmotionDataSet(section);
                    pages.add(wrapper);
                }
                break;
        }
        adapter.setPages(pages);
        viewHolder.getViewPager().setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        viewHolder.getIndicatorView().setLayoutManager(layoutManager);
        final EmotionIndicatorAdapter indicatorAdapter = new EmotionIndicatorAdapter();
        // One dot per inner page, matching the size of the pages list.
        indicatorAdapter.setCount(size);
        viewHolder.getIndicatorView().setAdapter(indicatorAdapter);
        viewHolder.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Calls from the instrumentation library mark the start and end of this handler's
                // work.
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // setSelected only stores the index, so notifyDataSetChanged is needed to move the
                // highlighted dot.
                indicatorAdapter.setSelected(position);
                indicatorAdapter.notifyDataSetChanged();
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Passes each lock state to this inner pager's setNoScroll first, then to previewListener
        // if one is set.
        adapter.setPreViewListener(new ScrollLockListener() {
            @Override
            public void onScrollLockChanged(boolean scrollLock) {
                viewHolder.getViewPager().setNoScroll(scrollLock);
                if (previewListener != null) {
                    previewListener.onScrollLockChanged(scrollLock);
                }
            }
        });
        adapter.setClickListener(clickListener);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The header sits at position 0 only when hasHeader is true.
        container.removeView((View) object);
        if (hasHeader && position == 0) {
            onHeaderDestroyed();
        }
    }

    private void onHeaderDestroyed() {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Replaces the list reference; a following notifyDataSetChanged rebuilds every page from it.
     */
    public void setPackages(List<Section> packages) {
        this.packages = packages;
    }

    public void setPreViewListener(ScrollLockListener previewListener) {
        this.previewListener = previewListener;
    }

    public void setClickListener(EmotionItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Shifts every section page by one position, which takes effect on the next rebuild.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }
}
