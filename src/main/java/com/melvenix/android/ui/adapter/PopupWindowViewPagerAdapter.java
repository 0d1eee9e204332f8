/*
 * Shows share items as ViewPager pages, each page a GridView with the given column count and size,
 * built from one list in a SparseArray. Tapping a cell runs that item's own click listener.
 * getItemPosition returns POSITION_NONE, so a data change rebuilds every page.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.melvenix.android.dailog.PopupWindowGrid;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class PopupWindowViewPagerAdapter extends PagerAdapter {
    /**
     * Looked up with the pager position as the key, while getCount uses its size, so the keys are
     * expected to run from 0 to size - 1 with no gaps.
     */
    private SparseArray<List<ShareOtherDialog.ShareItem>> pageItems;
    private int columns;
    private Context context;
    private Point gridSize;

    public PopupWindowViewPagerAdapter(Context context, SparseArray<List<ShareOtherDialog.ShareItem>> pageItems,
                                       int columns, Point gridSize) {
        this.context = context;
        this.pageItems = pageItems;
        this.columns = columns;
        this.gridSize = gridSize;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Returns null when no list is stored under index; otherwise it builds the grid with a
     * ShareGridAdapter over that list.
     */
    private GridView createPage(SparseArray<List<ShareOtherDialog.ShareItem>> pageItems, int index) {
        final List<ShareOtherDialog.ShareItem> pageList = pageItems.get(index);
        if (pageList == null) {
            return null;
        }
        GridView grid = new GridView(context);
        grid.setVerticalSpacing(PopupWindowGrid.itemSpacing);
        grid.setAdapter(new ShareGridAdapter(context, pageList));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                NBSActionInstrumentation.onItemClickEnter(v, position, this);
                // position indexes pageList directly, so the grid adapter must show items in list
                // order.
                ShareOtherDialog.ShareItem item = pageList.get(position);
                // A null item or a null listener makes the tap do nothing.
                if (item != null
                        && item.clickListener != null) {
                    item.clickListener.onClick(v);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // gridSize gives the grid's width in x and its height in y.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(gridSize.x, gridSize.y);
        grid.setLayoutParams(params);
        grid.setNumColumns(columns);
        return grid;
    }

    @Override
    public int getCount() {
        return pageItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The grid is added to the container and also returned as the key that isViewFromObject
        // compares by identity.
        GridView view = createPage(this.pageItems, position);
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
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
}
