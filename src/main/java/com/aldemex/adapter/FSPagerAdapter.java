/*
 * Pages one fragment per ChannelEntity, taking each page's fragment from the entity, and builds
 * matching tab views for a TabLayout. setChannels copies the given entities into the adapter's own
 * list, from which the page count, titles, tabs and fragments are read. Pages are shown on
 * instantiate and hidden on destroy, and a NullPointerException from the superclass's finishUpdate
 * is swallowed.
 */
package com.aldemex.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.aldemex.bean.ChannelEntity;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;

public class FSPagerAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    private Activity activity;
    private ArrayList<ChannelEntity> channels = new ArrayList<>();

    public FSPagerAdapter(FragmentManager fm,Activity activity) {
        super(fm);
        this.fragmentManager=fm;
        this.activity=activity;
        new ArrayList<>();
    }

    /**
     * Builds a standalone tab view for the channel at position, white text on the selected
     * background or color46 on the unselected one; the colours reflect selection only at the
     * moment it is built.
     */
    public View getTabView(int position, TabLayout.Tab tab) {
        View v = LayoutInflater.from(activity).inflate(R.layout.tab_item, null);
        TextView tv = (TextView) v.findViewById(R.id.tab_text);
        tv.setText(channels.get(position).getChannelName());
        tv.setTextColor(tab.isSelected() ? activity.getResources().getColor(R.color.white) : activity.getResources().getColor(R.color.color46));
        tv.setBackgroundDrawable(tab.isSelected() ? activity.getResources().getDrawable(R.drawable.shape_tab_title_bg_p) : activity.getResources()
                .getDrawable(R.drawable.shape_tab_title_bg_n));
        return v;
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later edits to that list reach
     * the pager only through another setChannels call.
     */
    public void setChannels(ArrayList<ChannelEntity> channels) {
        this.channels.clear();
        this.channels.addAll(channels);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Hides instead of calling super, so FragmentStatePagerAdapter neither saves this page's
        // state nor removes its fragment here.
        if (position < channels.size()) {
            Fragment f = channels.get(position).getFragment();
            fragmentManager.beginTransaction().hide(f).commitAllowingStateLoss();
        }
    }
    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        }catch (NullPointerException e){

        }
	}
    @Override
    public int getCount() {
        return channels.size();
    }
    @Override
    public Fragment getItem(int position) {
        return channels.get(position).getFragment();
    }
    @Override
    public int getItemPosition(Object object) {
        // The superclass returns POSITION_UNCHANGED, so existing pages are kept on
        // notifyDataSetChanged.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels == null ? "" : channels.get(position).getChannelName();
    }
    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass adds or reuses the fragment from getItem, and showing it undoes an
        // earlier hide from destroyItem.
        Fragment fragment =(Fragment) super.instantiateItem(container, position);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.show(fragment);
        ft.commitAllowingStateLoss();
        return fragment;
    }
}
