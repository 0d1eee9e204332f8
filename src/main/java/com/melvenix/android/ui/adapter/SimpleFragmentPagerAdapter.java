package com.melvenix.android.ui.adapter;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A pager of a fixed number of fragment pages in an activity; the subclass makes each page's
 * fragment (getItem) and may give the page titles.
 */
public abstract class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    private final int count;

    public SimpleFragmentPagerAdapter(FragmentActivity activity, int count) {
        super(activity.getSupportFragmentManager());
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }
}
