/*
 * Lays out RecyclerView children in wrapping rows, top to bottom, and scrolls them vertically.
 * fillBottom measures items in order and collects them into a row until the next one would pass
 * the content width. Each finished row goes to a FlowLayoutStrategy, which places it, and filling
 * upward is handed to the strategy too. A shared LayoutState carries the anchor, the edge to fill
 * from, the pending scroll offset and the direction between the layout manager and the strategy.
 * Data changes flag a relayout and capture the current top child as anchor, which onLayoutChildren
 * then uses.
 */
package com.galvonex.todonoticenew.category.flowlayout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 流布局
 */
public class FlowDragLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Row placement logic; FlowLayoutArranger by default.
     */
    private FlowLayoutStrategy layoutStrategy;
    private final LayoutState layoutState;
    /**
     * Views collected for the row being built; they are handed to layoutLine when the row is full
     * or the last item is reached.
     */
    private List<View> lineViews;

    /**
     * Mutable state shared with the strategy through getLayoutState. anchorPosition and anchorEdge
     * record the top child, startEdge is the edge new views extend from, scrollOffset is the
     * scroll distance being filled, and direction is 1 for down and -1 for up.
     */
    protected final static class LayoutState {

        /**
         * Gap from the constructor, default 1; it is only stored here, for the strategy to read.
         */
        int flowGap;
        int anchorPosition;
        int anchorEdge;
        int startEdge;
        int scrollOffset;
        int direction;

        /**
         * Set by the data-change callbacks so that onLayoutChildren keeps the state they captured
         * instead of computing it again.
         */
        boolean needsRelayout = false;
        boolean fromScroll = false;
        /**
         * Set during full layouts when the row just completed ends before the anchor item.
         */
        boolean lastLine = false;
    }

    public FlowDragLayoutManager(){
        this(1);
    }

    public FlowDragLayoutManager(int gap) {
        this.lineViews = new ArrayList<>();
        this.layoutStrategy = new FlowLayoutArranger();
        this.layoutState = new LayoutState();
        layoutState.flowGap = gap;
    }

    /**
     * Every data-change callback flags a relayout and captures the current top child as the
     * anchor.
     */
    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        layoutState.needsRelayout = true;
        updateLayoutState();
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        layoutState.needsRelayout = true;
        updateLayoutState();
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount, Object payload) {
        layoutState.needsRelayout = true;
        updateLayoutState();
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        layoutState.needsRelayout = true;
        updateLayoutState();

    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        layoutState.needsRelayout = true;
        updateLayoutState();
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        layoutState.needsRelayout = true;
        updateLayoutState();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, all views are recycled and nothing is laid out.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (layoutState.needsRelayout) {
            layoutState.needsRelayout = false;
        } else {
            updateLayoutState();
        }
        // All children are scrapped and the rows rebuilt by fill; a full layout has fromScroll
        // false, so it starts from item 0.
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);
    }

    /**
     * Fills new rows for a scroll of dy, moves the children by the amount used and returns that
     * amount. At either end the scroll is cut to the distance left: if the last item's bottom is
     * at 900 and the visible bottom at 800, a dy of 150 becomes 100. Once that edge is already
     * inside the view, 0 is returned.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int shift;
        if (dy == 0) {
            shift = 0;
        } else if (getChildCount() == 0) {
            shift = 0;
        } else {
            if (dy > 0) {
                View edgeChild = getEdgeChild(false);
                if (getPosition(edgeChild) == state.getItemCount() - 1) {
                    final int bottom = getDecoratedBottomWithMargin(edgeChild);
                    final int delta = (getHeight() - getPaddingBottom()) - bottom;
                    if (delta == 0) {
                        return 0;
                    } else if (delta >= 0) {
                        return 0;
                    } else {
                        dy = Math.min(-delta, dy);
                    }
                }
            } else {
                View edgeChild = getEdgeChild(true);
                if (getPosition(edgeChild) == 0) {
                    final int top = getDecoratedTopWithMargin(edgeChild);
                    final int delta = getPaddingTop() - top;
                    if (delta == 0) {
                        return 0;
                    } else if (delta <= 0) {
                        return 0;
                    } else {
                        dy = Math.max(-delta, dy);
                    }
                }
            }
            // Before prepareScroll runs, scrollOffset holds how far the edge child sticks out past
            // the visible edge, capped at dy, and direction holds the sign of the scroll.
            if (dy > 0) {
                final int bottom = getDecoratedBottomWithMargin(getEdgeChild(false));
                layoutState.scrollOffset = Math.min((bottom - (getHeight() - getPaddingBottom())), dy);
                layoutState.direction = 1;
            } else {
                final int top = getDecoratedTopWithMargin(getEdgeChild(true));
                layoutState.scrollOffset = Math.min(Math.abs(getPaddingTop() - top), -dy);
                layoutState.direction = -1;
            }
            layoutStrategy.prepareScroll(recycler, state, this);
            // For the fill, scrollOffset is set to the full dy, and filling starts at the outer
            // edge of the edge child, from the next item below or the previous item above.
            layoutState.scrollOffset = Math.abs(dy);
            if (dy > 0) {
                View view = getEdgeChild(false);
                layoutState.startEdge = getDecoratedBottomWithMargin(view);
                layoutState.anchorPosition = getPosition(view) + 1;
            } else {
                View view = getEdgeChild(true);
                layoutState.startEdge = getDecoratedTopWithMargin(view);
                layoutState.anchorPosition = getPosition(view) - 1;
            }
            layoutState.fromScroll = true;
            fill(recycler, state);
            // Clamping inside fill may have lowered scrollOffset; the children move opposite to
            // dy.
            shift = (dy > 0) ? layoutState.scrollOffset : -layoutState.scrollOffset;
            offsetChildrenVertical(-shift);
        }
        return shift;
    }

    /**
     * Records the top child as the anchor, or the top padding and item 0 when there are no
     * children, and resets the rest for a downward full layout. An anchor position past the new
     * item count, as after removals, falls back to 0.
     */
    private void updateLayoutState() {
        if (getChildCount() == 0) {
            layoutState.anchorEdge = getPaddingTop();
            layoutState.anchorPosition = 0;
        } else {
            View anchor = getEdgeChild(true);
            layoutState.anchorEdge = getDecoratedTopWithMargin(anchor);
            layoutState.anchorPosition = getPosition(anchor);
            if (layoutState.anchorPosition >= getItemCount()) {
                layoutState.anchorPosition = 0;
            }
        }
        layoutState.startEdge = layoutState.anchorEdge;
        layoutState.scrollOffset = 0;
        layoutState.direction = 1;
        layoutState.fromScroll = false;
        layoutState.lastLine = false;
    }

    /**
     * Only directions 1 and -1 fill; any other value lays out nothing.
     */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        switch (layoutState.direction) {
            case -1:
                fillTop(recycler, state);
                break;
            case 1:
                fillBottom(recycler, state);
                break;
        }
    }

    private void fillTop(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Nothing needs filling when the top edge, after moving by scrollOffset, is still at or
        // above the top padding.
        int startEdge = layoutState.startEdge + layoutState.scrollOffset;
        if (startEdge <= getPaddingTop()) {
            return;
        }
        layoutStrategy.fillTopStrategy(recycler, state, this);
        clampTopScroll(state);
    }

    private void fillBottom(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() > 0) {
            // No fill is needed when the bottom edge, after moving up by scrollOffset, still
            // reaches the visible bottom.
            if (layoutState.startEdge - layoutState.scrollOffset >= (getHeight() - getPaddingBottom())) {
                return;
            }
        }
        int curLineWidth = getPaddingLeft();
        int position = 0;
        // Full layouts start from item 0 and reset the strategy; scroll fills continue from
        // anchorPosition.
        if (layoutState.fromScroll) {
            position = layoutState.anchorPosition;
        }
        //如果没有滑动reset
        if (!layoutState.fromScroll) {
            layoutStrategy.reset();
        }
        for (int offset = position; offset < state.getItemCount(); offset++) {
            final View child = recycler.getViewForPosition(offset);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            final int widthWithMargins = getWidthWithMargins(child);
            // With a content width of 300 and widths 120, 120 and 100, the first two fit at 240.
            // The third makes 340, so the first row is laid out and the third starts a new row.
            curLineWidth += widthWithMargins;
            //没有超出一行，加入lineViews中
            if (curLineWidth <= getContentWidth()) {
                lineViews.add(child);
                // The last item closes its row even when the row is not full, with isLast true.
                if (offset == state.getItemCount() - 1) {
                    if (!layoutState.fromScroll) {
                        layoutState.lastLine = offset < layoutState.anchorPosition;
                    }
                    layoutStrategy.layoutLine(lineViews, recycler, this, true);
                }
            } else {
                //超过一行，布局这一行
                if (!layoutState.fromScroll) {
                    layoutState.lastLine = (offset - 1) < layoutState.anchorPosition;
                }
                layoutStrategy.layoutLine(lineViews, recycler, this, false);

                //已超出底部可见区域，回收当前view并停止
                if (layoutState.startEdge - layoutState.scrollOffset >= (getHeight() - getPaddingBottom())) {
                    removeAndRecycleView(child, recycler);
                    break;
                }
                curLineWidth = getPaddingLeft();
                //curLineWidth加上新的一个view的宽度
                curLineWidth += widthWithMargins;
                lineViews.add(child);
                //如果是最后一个view，布局最后一行
                if (offset == state.getItemCount() - 1) {
                    if (!layoutState.fromScroll) {
                        layoutState.lastLine = offset < layoutState.anchorPosition;
                    }
                    layoutStrategy.layoutLine(lineViews, recycler, this, true);
                }
            }
        }
        // Only scroll fills are clamped; full layouts have a scrollOffset of 0.
        if (layoutState.scrollOffset != 0) {
            clampBottomScroll(state);
        }
    }

    /**
     * Caps an upward scroll so item 0 stops at the top padding. With padding 0, a top at -30 and a
     * scrollOffset of 50, delta is -20 and the offset becomes 30.
     */
    private void clampTopScroll(RecyclerView.State state) {
        View edgeChild = getEdgeChild(true);
        if (getPosition(edgeChild) == 0) {
            final int top = getDecoratedTopWithMargin(edgeChild);
            final int delta = getPaddingTop() - (top + layoutState.scrollOffset);
            if (delta < 0) {
                layoutState.scrollOffset = Math.abs(getDecoratedTopWithMargin(edgeChild) - getPaddingTop());
            }
        }
    }

    /**
     * Caps a downward scroll so the last item stops at the visible bottom. With that bottom at
     * 800, the item's bottom at 850 and a scrollOffset of 100, delta is 50 and the offset becomes
     * 50.
     */
    private void clampBottomScroll(RecyclerView.State state) {
        View edgeChild = getEdgeChild(false);
        if (getPosition(edgeChild) == state.getItemCount() - 1) {
            final int bottom = getDecoratedBottomWithMargin(edgeChild);
            final int delta = (getHeight() - getPaddingBottom()) - (bottom - layoutState.scrollOffset);
            if (delta > 0) {
                layoutState.scrollOffset = (getDecoratedBottomWithMargin(edgeChild) - (getHeight() - getPaddingBottom()));
            }
        }
    }

    /**
     * true gives the first attached child, the topmost; false gives the last, the bottommost.
     */
    protected View getEdgeChild(boolean isReverse) {
        return getChildAt(isReverse ? 0 : getChildCount() - 1);
    }

    /**
     * These edge and size helpers include the child's margins.
     */
    protected int getDecoratedTopWithMargin(View child) {
        final RecyclerView.LayoutParams lp =
                (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedTop(child) - lp.topMargin;
    }

    protected int getDecoratedBottomWithMargin(View child) {
        final RecyclerView.LayoutParams lp =
                (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedBottom(child) + lp.bottomMargin;
    }

    protected int getWidthWithMargins(View child) {
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    protected int getMeasuredHeightWithMargins(View child) {
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    /**
     * Width inside the left and right padding; a row's width is compared against it.
     */
    protected int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    protected LayoutState getLayoutState() {
        return layoutState;
    }

}
