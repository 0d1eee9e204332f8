/*
 * Feeds a pager one fragment and one title per SortedTypeApps entry in the list set by
 * setAppTypes. Each instantiated page records the tag the base adapter gives its fragment, so the
 * next setAppTypes can remove those fragments from the FragmentManager before the new list is
 * swapped in. Pages that leave are hidden in destroyItem rather than detached, and instantiateItem
 * shows them again. Because getItemPosition returns POSITION_NONE, every page is rebuilt when the
 * adapter is notified of a change.
 */
package com.aldemex.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.melvenix.android.util.MessageTextUtils;
import com.aldemex.bean.SortedTypeApps;
import com.aldemex.melvenix.client.R;

import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppFSPagerAdapter extends FragmentPagerAdapter {
    /**
     * Same manager handed to the superclass; every hide, show and remove transaction in this class
     * runs on it.
     */
    private FragmentManager fragmentManager;

    private Activity activity;
    /**
     * Tags of fragments instantiated since the last setAppTypes. A position instantiated twice
     * adds its tag twice, which does no harm because removal looks up each tag.
     */
    private List<String> fragmentTags;

    /**
     * Source of page count, titles and fragments; it is replaced as a whole by setAppTypes.
     */
    private List<SortedTypeApps> appTypes = new ArrayList<>();

    public AppFSPagerAdapter(FragmentManager fragmentManager, Activity activity) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.fragmentTags = new ArrayList<>();
    }

    /**
     * Rebuilds the tag the base adapter uses when it adds a page fragment; for example, container
     * id 7 and item id 0 give "android:switcher:7:0", so findFragmentByTag can find that fragment
     * later.
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * viewId is a tab position and must be below appTypes.size(). A selected tab gets color bg3
     * and a visible underline; others get color46 and an INVISIBLE underline, which still keeps
     * its space in the layout.
     */
    public View createTabView(int viewId, TabLayout.Tab tab) {
        View tabView = LayoutInflater.from(activity).inflate(R.layout.apptab_item, null);
        TextView tabItem = tabView.findViewById(R.id.apptab_text);
        View underline = tabView.findViewById(R.id.v_underline);
        tabItem.setText(appTypes.get(viewId).getTitle());
        Resources resources = activity.getResources();
        tabItem.setTextColor(tab.isSelected() ? resources.getColor(R.color.bg3) : resources.getColor(R.color.color46));
        underline.setVisibility(tab.isSelected() ? View.VISIBLE : View.INVISIBLE);

        return tabView;
    }

    public void setAppTypes(List<SortedTypeApps> appTypes) {
        // With no manager, or with a finishing activity, the method returns early and the old list
        // and its fragments stay in place.
        if (fragmentManager == null
                || MessageTextUtils.isActivityFinishing(activity))
            return;
        // 应用分类tab改变时，摧毁以前的fragment
        if (fragmentTags != null) {
            // All stale fragments are removed in one transaction; tags whose fragment is already
            // gone from the manager are skipped.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 0; i < fragmentTags.size(); i++) {
                Fragment mFragment = fragmentManager.findFragmentByTag(fragmentTags
                        .get(i));
                if (!TextUtils.isEmpty(fragmentTags.get(i)) && mFragment != null) {
                    ft.remove(mFragment);
                }
            }
            try {
                // commitAllowingStateLoss lets the removal run even after state was saved, and
                // executePendingTransactions applies it at once so old fragments are gone before
                // pages for the new list are instantiated.
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                // 提交失败时忽略
            }
            // Cleared only after the removal, so tags of the new list's pages start from empty.
            fragmentTags.clear();
        }
        this.appTypes = appTypes;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The bound check covers positions that no longer exist after setAppTypes shrank the list.
        // The fragment is only hidden, so it stays added to the manager.
        if (position < appTypes.size()) {
            Fragment fragment = appTypes.get(position).getFragment();
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            // A NullPointerException from the base commit is logged and swallowed, so the pager
            // keeps running.
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            Logger.error("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate", "");
        }
    }

    @Override
    public int getCount() {
        return appTypes.size();
    }

    @Override
    public Fragment getItem(int position) {
        return appTypes.get(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return appTypes == null ? "" : appTypes.get(position).getTitle();
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The tag is recorded before the base call, which adds or reattaches the fragment under
        // this same name.
        String fragmentName = makeFragmentName(container.getId(), getItemId(position));
        fragmentTags.add(fragmentName);
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // 重新显示在destroyItem中被隐藏的fragment
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.show(fragment);
        ft.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so a data-set change destroys and re-creates all pages
        // against the current list.
        return POSITION_NONE;
    }
}
