/*
 * Shows a list of items as ViewPager pages, each inflated from one layout holding an image and a
 * close view; subclasses fill each page in bindItem and handle taps in onItemClick and
 * onItemClose. instantiateItem inflates, binds and adds a page, and destroyItem removes it.
 * getItemPosition returns POSITION_NONE, so every notifyDataSetChanged rebuilds all pages and the
 * positions captured by the click listeners stay in step with the list after removeItem.
 */
package com.melvenix.android.ui.adapter;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MyAutoPagerAdapter<T> extends PagerAdapter {

    /**
     * Replaced wholesale by setItems; getCount, removeItem and the page click handlers all index
     * into it.
     */
    private List<T> items = new ArrayList<T>();
    private int layoutResId;
    private int blurRadius;

    public MyAutoPagerAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(View view) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * A position at or past getCount is ignored; otherwise the item is removed and the pager is
     * told to rebuild its pages.
     */
    public void removeItem(int position) {
        if (position < getCount()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    public abstract void onItemClick(T item, int position);

    public abstract void onItemClose(T item, int position);

    public abstract void bindItem(T item, ImageView imageView, View closeView);

    /**
     * Keeps the caller's list itself and does not notify, so pages change only on the next
     * notifyDataSetChanged.
     */
    public void setItems(List<T> newItems) {
        this.items = newItems;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with the application context and no parent; the page is attached by addView
        // further down.
        View view =
                LayoutInflater.from(MelvenixApplication.getAppContext())
                        .inflate(layoutResId, null);

        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_pager_item);

        final View closeView = view.findViewById(R.id.iv_ad_close);
        closeView.setVisibility(View.GONE);//默认隐藏。子类在使用该控件时在bindItem中控制
        imageView.setVisibility(View.VISIBLE);

        // A positive blurRadius is passed to AppUtils.setViewSize together with 0 before binding,
        // so any change it makes is already in place when bindItem runs.
        if (blurRadius > 0) {
            AppUtils.setViewSize(imageView, 0, blurRadius);
        }
        bindItem(items.get(position), imageView, closeView);

        // Both listeners look up items.get(position) at click time rather than at bind time; this
        // holds because every data change recreates the pages.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onItemClick(items.get(position), position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onItemClose(items.get(position), position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }
}
