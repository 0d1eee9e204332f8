package com.melvenix.android.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays an adapter's cells out as a grid of square cells (three a row) inside a given LinearLayout,
 * e.g. the photos of a sign-in. The cell width comes from the container's width, or from
 * setmItemWidth when an earlier grid has already measured it; it is reported to the listeners.
 * A click listener set here is set on every cell (each cell's tag holds its index).
 */
public class MultiGridView {

    public interface ItemWidthValueListener {
        void itemWidthCallBack(int width);
    }

    private static final int COLUMNS = 3;

    private final LinearLayout container;
    private final List<ItemWidthValueListener> widthListeners = new ArrayList<>();
    private View.OnClickListener onClickListener;
    private BaseAdapter adapter;
    private int mItemWidth;

    public MultiGridView(LinearLayout container) {
        this.container = container;
        container.setOrientation(LinearLayout.VERTICAL);
    }

    public void addItemWidthListener(ItemWidthValueListener listener) {
        if (listener != null) {
            widthListeners.add(listener);
        }
    }

    public void setmItemWidth(int itemWidth) {
        this.mItemWidth = itemWidth;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if (mItemWidth > 0) {
            layoutCells();
        } else {
            container.post(new Runnable() {
                @Override
                public void run() {
                    int width = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                    if (width > 0) {
                        mItemWidth = width / COLUMNS;
                        for (ItemWidthValueListener l : widthListeners) {
                            l.itemWidthCallBack(mItemWidth);
                        }
                    }
                    layoutCells();
                }
            });
        }
    }

    private void layoutCells() {
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(container.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            View cell = adapter.getView(i, null, row);
            int size = mItemWidth > 0 ? mItemWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
            row.addView(cell, new LinearLayout.LayoutParams(size, size));
            if (onClickListener != null) {
                cell.setTag(i);
                cell.setOnClickListener(onClickListener);
            }
        }
    }
}
