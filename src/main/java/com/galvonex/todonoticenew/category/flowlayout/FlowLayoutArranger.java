/*
 * Places the views of one row at a time for FlowDragLayoutManager and advances the layout state's
 * startEdge to the bottom of each finished row. The alignment is start, end, centered or
 * space-between, chosen from the state's flowGap. When scrolling with direction 1, prepareScroll
 * stores the bounds of rows leaving the top in a position-keyed sparse array, with a flag for each
 * row's first view, and then recycles those views. fillTopStrategy later walks positions downward
 * from the anchor and re-adds the views at their remembered horizontal bounds, building rows
 * upward. Cached records come from a pool and are returned to it by fillTopStrategy and reset.
 */
package com.galvonex.todonoticenew.category.flowlayout;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.core.util.Pools;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutArranger implements FlowLayoutStrategy {

    /**
     * Remembered placement of one adapter position: its decorated bounds including margins, and
     * whether it started its row, which tells fillTopStrategy when to move the edge up by a row
     * height.
     */
    private static final class CachedChild {
        Rect bounds;
        boolean firstInLine;

        CachedChild() {
            this.bounds = new Rect();
        }

        void setFirstInLine(boolean isFirstInLine) {
            this.firstInLine = isFirstInLine;
        }
    }

    /**
     * Created lazily in obtainItem with a capacity equal to the child count at that moment; a
     * record released while the pool is full is not kept.
     */
    private Pools.SimplePool<CachedChild> recycledPool;

    /**
     * Keyed by adapter position; filled by prepareScroll and layoutItem, drained by
     * fillTopStrategy and reset.
     */
    private SparseArray<CachedChild> childrenByPosition = new SparseArray<>();
    /**
     * Scratch list so views are collected while iterating the children and removed only after the
     * loop, since removing inside the loop would shift the child indices.
     */
    private List<View> pendingViews = new ArrayList<>();
    /**
     * Largest row size seen so far; it starts at Integer.MIN_VALUE so the first row always raises
     * the recycler cache size.
     */
    private int viewCacheSize = Integer.MIN_VALUE;


    /**
     * Splits the free width equally on both sides. With content width 300 and views totalling 200,
     * the offset is 50, so the row starts 50 past the left padding; integer division drops an odd
     * pixel.
     */
    private void layoutCentered(List<View> viewsInLine, FlowDragLayoutManager layoutManager, RecyclerView.Recycler recycler) {

        int totalWidth = 0;
        for (View view : viewsInLine) {
            totalWidth += layoutManager.getWidthWithMargins(view);
        }

        int offset = (layoutManager.getContentWidth() - totalWidth) / 2;
        int paddingLeft = layoutManager.getPaddingLeft() + offset;

        for (int j = 0; j < viewsInLine.size(); j++) {
            View view = viewsInLine.get(j);
            int width = layoutManager.getWidthWithMargins(view);
            int height = layoutManager.getMeasuredHeightWithMargins(view);
            int lineHeight = layoutManager.getLayoutState().startEdge;
            int right = paddingLeft + width;
            layoutItem(paddingLeft, lineHeight, right, lineHeight + height, view, layoutManager, recycler, j == 0);
            paddingLeft = right;
        }
    }

    /**
     * Packs views left to right from the left padding with no extra gap; every view in the row
     * takes the current startEdge as its top.
     */
    private void layoutStart(List<View> viewsInLine, FlowDragLayoutManager layoutManager, RecyclerView.Recycler recycler) {
        int mLeft = layoutManager.getPaddingLeft();
        for (int i = 0; i < viewsInLine.size(); i++) {
            View view = viewsInLine.get(i);
            int width = layoutManager.getWidthWithMargins(view);
            int height = layoutManager.getMeasuredHeightWithMargins(view);
            int lineHeight = layoutManager.getLayoutState().startEdge;
            int right = mLeft + width;
            layoutItem(mLeft, lineHeight, right, lineHeight + height, view, layoutManager, recycler, i == 0);
            mLeft = right;
        }
    }

    /**
     * Walks the row backwards from the right padding edge, so the last view touches the right
     * padding and earlier views stack leftward while keeping their order.
     */
    private void layoutEnd(List<View> viewsInLine, FlowDragLayoutManager layoutManager, RecyclerView.Recycler recycler) {
        int mWidth = layoutManager.getWidth() - layoutManager.getPaddingRight();
        for (int i = viewsInLine.size() - 1; i >= 0; i--) {
            View view = viewsInLine.get(i);
            int width = layoutManager.getWidthWithMargins(view);
            int height = layoutManager.getMeasuredHeightWithMargins(view);
            int left = mWidth - width;
            int lineHeight = layoutManager.getLayoutState().startEdge;
            layoutItem(left, lineHeight, mWidth, lineHeight + height, view, layoutManager, recycler, i == 0);
            mWidth = left;
        }
    }

    private void layoutSpaceBetween(List<View> viewsInLine, FlowDragLayoutManager layoutManager, boolean isLastLine, RecyclerView.Recycler recycler) {
        FlowDragLayoutManager.LayoutState anchorInfo = layoutManager.getLayoutState();
        int spacing = 0;
        // The last row and a one-view row keep spacing 0 and are packed at the start. Other rows
        // spread the leftover width over the gaps: width 300 with 4 views totalling 240 gives
        // (300-240)/3 = 20 between each.
        if (viewsInLine.size() > 1 && !isLastLine) {
            int totalWidth = 0;
            for (View view : viewsInLine) {
                totalWidth += layoutManager.getWidthWithMargins(view);
            }
            spacing = (layoutManager.getContentWidth() - totalWidth) / (viewsInLine.size() - 1);
        }

        int paddingLeft = layoutManager.getPaddingLeft();
        for (int i = 0; i < viewsInLine.size(); i++) {
            View view = viewsInLine.get(i);
            int width = layoutManager.getWidthWithMargins(view);
            int height = layoutManager.getMeasuredHeightWithMargins(view);
            int lineHeight = anchorInfo.startEdge;
            int right = paddingLeft + width;
            layoutItem(paddingLeft, lineHeight, right, lineHeight + height, view, layoutManager, recycler, i == 0);
            paddingLeft = right + spacing;
        }
    }

    private CachedChild obtainItem(FlowDragLayoutManager layoutManager) {
        if (recycledPool == null) {
            recycledPool = new Pools.SimplePool<>(layoutManager.getChildCount());
        }

        // A reused record still holds its old bounds and flag, so every caller overwrites both.
        CachedChild item = recycledPool.acquire();
        if (item != null) {
            return item;
        }
        return new CachedChild();
    }

    private void layoutItem(int left, int top, int right, int bottom, View view, FlowDragLayoutManager layoutManager, RecyclerView.Recycler recycler, boolean isFirstInLine) {

        FlowDragLayoutManager.LayoutState anchorInfo = layoutManager.getLayoutState();

        // During scroll layout views are placed directly and the cache is left untouched.
        if (anchorInfo.fromScroll) {
            layoutManager.layoutDecoratedWithMargins(view, left, top, right, bottom);
            return;
        }

        if (anchorInfo.lastLine) {
            // only remember where the view would go, then give it back to the recycler
            CachedChild item = obtainItem(layoutManager);
            item.setFirstInLine(isFirstInLine);
            item.bounds.set(left, top, right, bottom);
            // Stored by adapter position so fillTopStrategy can find it when that position scrolls
            // back in.
            childrenByPosition.put(layoutManager.getPosition(view), item);
            layoutManager.removeAndRecycleView(view, recycler);
            return;
        }

        layoutManager.layoutDecoratedWithMargins(view, left, top, right, bottom);
    }

    /**
     * Pool errors, such as releasing a record already in the pool, are printed and swallowed so
     * layout continues.
     */
    private void releaseItem(CachedChild item) {
        try {
            recycledPool.release(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the view's current on-screen bounds, margins and decorations included, while the view
     * is still attached.
     */
    private void cacheItemBounds(View view, FlowDragLayoutManager layoutManager, boolean isFirstInLine) {
        CachedChild item = obtainItem(layoutManager);
        item.setFirstInLine(isFirstInLine);
        layoutManager.getDecoratedBoundsWithMargins(view, item.bounds);
        childrenByPosition.put(layoutManager.getPosition(view), item);
    }

    @Override
    public void fillTopStrategy(RecyclerView.Recycler recycler, RecyclerView.State sate, FlowDragLayoutManager layoutManager) {
        FlowDragLayoutManager.LayoutState anchorInfo = layoutManager.getLayoutState();
        // Walks positions from the anchor down to 0 and inserts each view at child index 0, which
        // keeps the child list in adapter order. Each visited position is expected to have a
        // cached record.
        for (int i = anchorInfo.anchorPosition; i >= 0; i--) {
            CachedChild cachedItem = childrenByPosition.get(i);
            Rect bounds = cachedItem.bounds;
            int height = bounds.bottom - bounds.top;
            // Stops once the edge, shifted by the pending scroll, is at or above the top padding,
            // since anything further up would not be visible.
            if (anchorInfo.startEdge + anchorInfo.scrollOffset <= layoutManager.getPaddingTop()) {
                break;
            }

            View child = recycler.getViewForPosition(i);
            layoutManager.addView(child, 0);
            layoutManager.measureChildWithMargins(child, 0, 0);
            // Horizontal bounds come from the cache, but the vertical position is rebuilt from
            // startEdge, so the row sits directly on top of the row below it.
            layoutManager.layoutDecoratedWithMargins(child,
                    bounds.left,
                    anchorInfo.startEdge - height,
                    bounds.right,
                    anchorInfo.startEdge);

            // Within a row the views are visited from the highest position down, so the edge moves
            // up only after the row's first view is placed, and all views of the row share one
            // bottom.
            if (cachedItem.firstInLine) {
                anchorInfo.startEdge -= height;
            }

            // The record goes back to the pool and leaves the map, so the same position is not
            // restored twice.
            releaseItem(cachedItem);
            childrenByPosition.remove(i);

        }
    }

    @Override
    public void reset() {
        // Every cached record is released before the map is cleared; null entries are skipped.
        for (int i = 0; i < childrenByPosition.size(); i++) {
            CachedChild item = childrenByPosition.valueAt(i);
            if (item == null) {
                continue;
            }
            releaseItem(item);
        }
        childrenByPosition.clear();

    }

    @Override
    public void layoutLine(List<View> viewsInLine, RecyclerView.Recycler recycler, FlowDragLayoutManager layoutManager, boolean isFinalLine) {
        // flowGap picks the alignment: 0 space-between, 1 start, 2 end, 3 centered. Other values
        // place no views.
        int layoutDirection = layoutManager.getLayoutState().flowGap;
        switch (layoutDirection) {
            case 0:
                layoutSpaceBetween(viewsInLine, layoutManager, isFinalLine, recycler);
                break;
            case 1:
                layoutStart(viewsInLine, layoutManager, recycler);
                break;
            case 2:
                layoutEnd(viewsInLine, layoutManager, recycler);
                break;
            case 3:
                layoutCentered(viewsInLine, layoutManager, recycler);
                break;

        }

        // move the running anchor to the bottom of the last view of this line
        if (layoutManager.getLayoutState().fromScroll || (!layoutManager.getLayoutState().fromScroll && !layoutManager.getLayoutState().lastLine)) {
            // The condition reduces to fromScroll or not lastLine. In the remember-only pass the
            // views were handed back to the recycler, so the edge is left unchanged.
            View mostRecentlyLaidOut = viewsInLine.get(viewsInLine.size() - 1);
            layoutManager.getLayoutState().startEdge = layoutManager.getDecoratedBottomWithMargin(mostRecentlyLaidOut);
        }

        if (viewsInLine.size() > viewCacheSize) {
            // let the recycler cache at least as many views as the widest line
            recycler.setViewCacheSize(viewCacheSize = viewsInLine.size());
        }
        // Clearing the caller's list lets it collect the next row into the same list.
        viewsInLine.clear();

    }

    @Override
    public void prepareScroll(RecyclerView.Recycler recycler, RecyclerView.State state, FlowDragLayoutManager layoutManager) {
        // With no children there is nothing to cache or recycle.
        if (layoutManager.getChildCount() == 0) {
            return;
        }

        FlowDragLayoutManager.LayoutState anchorInfo = layoutManager.getLayoutState();
        // A negative offset returns before anything is cached or recycled.
        if (anchorInfo.scrollOffset < 0) {
            return;
        }

        int lastLineTop = Integer.MAX_VALUE;
        // Direction -1 walks from the last child and collects those whose top, moved down by the
        // offset, is at or below the bottom padding edge. These are recycled without caching.
        if (anchorInfo.direction == -1) {
            for (int i = layoutManager.getChildCount() - 1; i >= 0; i--) {
                View child = layoutManager.getChildAt(i);
                if (layoutManager.getDecoratedTopWithMargin(child) + anchorInfo.scrollOffset < layoutManager.getHeight() - layoutManager.getPaddingBottom()) {
                    break;
                }
                pendingViews.add(child);
            }

        } else if (anchorInfo.direction == 1) {
            // Direction 1 walks from the first child and collects those whose bottom, moved up by
            // the offset, is at or above the top padding; the loop stops at the first child still
            // visible.
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View child = layoutManager.getChildAt(i);
                if (layoutManager.getDecoratedBottomWithMargin(child) - anchorInfo.scrollOffset > layoutManager.getPaddingTop()) {
                    break;
                }
                int top = layoutManager.getDecoratedTopWithMargin(child);
                // A change of top marks a new row. Because lastLineTop starts at
                // Integer.MAX_VALUE, the first collected child is always flagged as first in its
                // row.
                if (top != lastLineTop) {
                    cacheItemBounds(child, layoutManager, true);
                    lastLineTop = top;
                } else {
                    cacheItemBounds(child, layoutManager, false);
                }

                pendingViews.add(child);
            }
        }

        for (View child : pendingViews) {
            layoutManager.removeAndRecycleView(child, recycler);
        }
        pendingViews.clear();
    }
}
