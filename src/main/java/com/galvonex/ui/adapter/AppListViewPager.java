/*
 * Pages through groups of apps, with each page showing a 4-column grid backed by its own
 * CommonAppAdapter. setPages replaces the page lists. instantiateItem inflates a page, fills its
 * grid and adds it to the container, and destroyItem removes it. Because getItemPosition returns
 * POSITION_NONE, a notifyDataSetChanged makes the ViewPager rebuild every page instead of keeping
 * old ones.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.aldemex.melvenix.client.R;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.ui.adapter.viewholder.AppListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * <li>应用页列表ViewPager适配器
 */

public class AppListViewPager extends PagerAdapter {

    private List<List<CommonAppBean>> pages = new ArrayList<>();
    private Activity activity;

    public AppListViewPager(Activity activity){
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent and added to the container explicitly. The
        // returned view is also the key that isViewFromObject compares.
        View rootView = View.inflate(activity , R.layout.app_list_item_layout,null);
        bindPageItems(position,new AppListHolder(rootView));
        container.addView(rootView);
        return rootView;
    }

    private void bindPageItems(int page, AppListHolder holder){
        List<CommonAppBean> list = pages.get(page);
        // Every page creation builds a new grid manager and adapter. With 4 columns, a page of 10
        // apps fills 3 rows.
        holder.appList.setLayoutManager(new GridLayoutManager(activity,4));
        CommonAppAdapter adapter = new CommonAppAdapter(activity);
        holder.appList.setAdapter(adapter);
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    /**
     * A null list is ignored and the old pages stay. Nothing is notified here, so the caller must
     * call notifyDataSetChanged for the pager to see the new count.
     */
    public void setPages(List<List<CommonAppBean>> list){
        if(list != null){
            pages.clear();
            pages.addAll(list);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the right match.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every existing page is treated as gone after a data change, forcing destroyItem and
        // instantiateItem for all of them.
        return POSITION_NONE;
    }
}
