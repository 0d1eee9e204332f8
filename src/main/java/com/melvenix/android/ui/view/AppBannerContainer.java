package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad banner at the top of the app lists: a pager of images, put at the top of a list header,
 * that turns to the next page every few seconds while scrolling is started. The subclass draws
 * each item (bindItem), is told when one is shown and when one is tapped; a page's close button
 * hides the banner.
 */
public abstract class AppBannerContainer<T> {
    private static final long SCROLL_INTERVAL_MS = 4000;

    private final Context context;
    private final List<T> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager pager;
    private boolean scrolling;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (pager != null && items.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
            }
            if (scrolling) {
                handler.postDelayed(this, SCROLL_INTERVAL_MS);
            }
        }
    };

    public AppBannerContainer(Context context) {
        this.context = context;
    }

    public abstract void bindItem(T data, ImageView view, View close);

    public abstract void onItemShown(T data, int position);

    public abstract void onItemClick(T data);

    /** Puts the banner at the top of header, hidden until it has items. */
    public void initView(View header) {
        if (!(header instanceof ViewGroup)) {
            return;
        }
        pager = new ViewPager(context);
        int height = (int) (120 * context.getResources().getDisplayMetrics().density);
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        pager.setVisibility(View.GONE);
        pager.setAdapter(new BannerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < items.size()) {
                    onItemShown(items.get(position), position);
                }
            }
        });
        ((ViewGroup) header).addView(pager, 0);
    }

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (pager == null) {
            return;
        }
        boolean alreadyFirst = pager.getCurrentItem() == 0;
        pager.getAdapter().notifyDataSetChanged();
        pager.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        if (!items.isEmpty()) {
            pager.setCurrentItem(0, false);
            if (alreadyFirst) {
                onItemShown(items.get(0), 0);
            }
        }
    }

    public void startScroll() {
        stopScroll();
        scrolling = true;
        handler.postDelayed(nextPage, SCROLL_INTERVAL_MS);
    }

    public void stopScroll() {
        scrolling = false;
        handler.removeCallbacks(nextPage);
    }

    /** Holds the turning while the banner is out of sight; startScroll resumes it. */
    public void pauseScroll() {
        stopScroll();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final T data = items.get(position);
            FrameLayout page = new FrameLayout(context);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView close = new ImageView(context);
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            int size = (int) (24 * context.getResources().getDisplayMetrics().density);
            page.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(data);
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopScroll();
                    pager.setVisibility(View.GONE);
                }
            });
            bindItem(data, image, close);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
