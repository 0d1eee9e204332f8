/*
 * Pages a list of AppFragment instances in a ViewPager and lets that list be swapped at runtime.
 * Each instantiated page's fragment tag is recorded, so setFragments can remove those fragments
 * from the FragmentManager before taking the new list. Pages are shown on instantiate and hidden
 * on destroy instead of being detached, and getItemPosition reports every page as changed, so a
 * data-set change rebuilds them all.
 */
package com.aldemex.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.util.MessageTextUtils;
import com.aldemex.ui.fragment.AppFragment;

import java.util.ArrayList;
import java.util.List;

public class FSAppPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private Activity activity;
    private ArrayList<AppFragment> fragments = new ArrayList<>();
    /**
     * Tags of fragments added through instantiateItem, consumed and cleared by setFragments.
     */
    private List<String> fragmentTags;

    public FSAppPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.fragmentManager = fm;
        this.activity = activity;
        fragmentTags = new ArrayList<>();
    }

    /**
     * Produces the tag format FragmentPagerAdapter gives the fragments it adds, so view id 7 and
     * item id 2 give "android:switcher:7:2", which findFragmentByTag can then locate.
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    public void setFragments(ArrayList<AppFragment> fragments) {
        // Nothing changes when fragmentManager is null or MessageTextUtils.isActivityFinishing
        // returns true; the old list then stays in use.
        if (fragmentManager != null && !MessageTextUtils.isActivityFinishing(activity)) {
            if (fragmentTags != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (int i = 0; i < fragmentTags.size(); i++) {
                    Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags.get(i));
                    // Tags with no matching fragment are skipped, and a tag recorded twice is
                    // looked up each time.
                    if (!TextUtils.isEmpty(fragmentTags.get(i)) && fragment != null) {
                        ft.remove(fragment);
                    }
                }
                // Exceptions from the commit or the execute are discarded, and the tag list is
                // still cleared afterwards.
                try {
                    ft.commitAllowingStateLoss();
                    // Executing pending transactions at once makes the removals finish before
                    // pages from the new list are instantiated.
                    fragmentManager.executePendingTransactions();
                } catch (Exception e) {
                }
                fragmentTags.clear();
            }
            this.fragments = fragments;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position < fragments.size()) {
            Fragment f = fragments.get(position);
            // Hides the fragment instead of calling super, so it stays added to the
            // FragmentManager and instantiateItem can show it again.
            fragmentManager.beginTransaction().hide(f).commitAllowingStateLoss();
        }

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {
        // getItemId defaults to the position, so this rebuilds the tag the superclass uses for the
        // fragment it adds or finds.
        String tag = makeFragmentName(container.getId(), getItemId(position));
        fragmentTags.add(tag);
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.show(fragment);
        ft.commitAllowingStateLoss();
        return fragment;
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-instantiate every page on
        // notifyDataSetChanged, so a list given to setFragments takes effect.
        return POSITION_NONE;
    }
}
