/*
 * A scroll listener that calls the onLoadMore hook when scrolling stops with the last adapter
 * position visible. onScrolled records the last visible position and detects the layout manager
 * type on its first call. onScrollStateChanged compares that position with the item count each
 * time the state becomes idle.
 */
package com.galvonex.ui.activity.announcement;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class OnRcvScrollListener extends RecyclerView.OnScrollListener {
    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    protected LAYOUT_MANAGER_TYPE layoutType;

    /**
     * Updated only in onScrolled, so it stays 0 until the first scroll event.
     */
    private int lastVisiblePosition;

    private int[] lastPositions;

    /**
     * 0 is RecyclerView.SCROLL_STATE_IDLE.
     */
    private int scrollState = 0;

    private String tag = getClass().getSimpleName();

    /**
     * The array must not be empty; returns the largest position, so {7, 9, 8} gives 9.
     */
    private int findMaxValue(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max)
                max = value;
        }
        return max;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        // Turns the count into the last position. With 12 items (positions 0 to 11), onLoadMore
        // fires once lastVisiblePosition reaches 11, and that count includes any footer item.
        totalCount--;
        //滑动停止后
        if (visibleCount > 0 && scrollState == 0 && lastVisiblePosition >= totalCount) {
            onLoadMore();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // The type is detected once and cached, and any other layout manager throws. A layout
        // manager swapped in later is not detected again.
        if (layoutType == null) {
            if (layoutManager instanceof LinearLayoutManager) {
                layoutType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutType) {
            case LINEAR:
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // The array is sized by span count on first use and reused;
                // findLastVisibleItemPositions fills one entry per span.
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                lastVisiblePosition = findMaxValue(lastPositions);
                break;
        }
    }


    /**
     * An empty hook for subclasses. It can fire again on each idle state while the end stays
     * visible, so overrides must guard against repeated loads.
     */
    public void onLoadMore() {

    }
}
