/*
 * Contract for the row placement that FlowDragLayoutManager hands off: reset before a full fill,
 * prepareScroll before a scroll fill, layoutLine for each completed row with isLast marking the
 * final row, and fillTopStrategy for filling upward.
 */
package com.galvonex.todonoticenew.category.flowlayout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface FlowLayoutStrategy {

    void reset();

    void prepareScroll(RecyclerView.Recycler recycler, RecyclerView.State state,
                       FlowDragLayoutManager layoutManager);

    void layoutLine(List<View> views, RecyclerView.Recycler recycler,
                    FlowDragLayoutManager layoutManager, boolean isLast);

    void fillTopStrategy(RecyclerView.Recycler recycler, RecyclerView.State state, FlowDragLayoutManager layoutManager);
}
