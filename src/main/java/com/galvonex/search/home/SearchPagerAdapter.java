/*
 * Serves the activity's tab fragments to the pager straight from the shared SparseArray, so the
 * count, pages and titles follow that array in key order. destroyItem is overridden with an empty
 * body, so pages that leave the offscreen range are never removed and each fragment keeps its
 * state.
 */
package com.galvonex.search.home;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Description：搜索主页Adapter
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {

    private SparseArray<SearchTab> fragmentTabs;

    public SearchPagerAdapter(FragmentManager fm, SparseArray<SearchTab> fragmentTabs) {
        super(fm);
        this.fragmentTabs = fragmentTabs;
    }

    @Override
    public int getCount() {
        return fragmentTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentTabs.valueAt(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentTabs.get(position).title;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //重写destroy，以免销毁fragment
    }
}
