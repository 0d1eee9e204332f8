/*
 * Wires a RecyclerView of check-in records to a CheckinRecordAdapterV1 and scrolls it so that a
 * chosen record ends up at the top of the list. init must run first, since it creates the adapter
 * and registers this object as the list's scroll listener. A target row below the visible range is
 * reached in two steps. A smooth scroll first brings the row into view, then onScrollStateChanged
 * aligns it once scrolling is idle.
 */
package com.galvonex.checkin.homepage.control;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.CheckinPresenter;
import com.galvonex.checkin.homepage.CheckinRecordAdapterV1;
import com.galvonex.checkin.widget.SmoothScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CheckinRecordCtrlV1 extends RecyclerView.OnScrollListener {
    private RecyclerView recyclerView;
    private CheckinRecordAdapterV1 adapter;
    private SmoothScrollLayoutManager layoutManager;
    /**
     * The adapter position to align at the top; while pendingScroll is set, onScrollStateChanged
     * finishes that alignment on the next idle state.
     */
    private int targetPosition;
    private boolean pendingScroll;

    /**
     * Chooses a path by where the target lies relative to the visible rows. With rows 5 to 10 on
     * screen, target 7 is child 2 and is scrolled up by its top offset. Target 3, above the range,
     * goes through smoothScrollToPosition alone, while target 15, below the range, also sets
     * pendingScroll for a later alignment.
     */
    private void scrollTo(RecyclerView recyclerView, int position) {
        targetPosition = position;
        View topChild = recyclerView.getChildAt(0);
        int firstPosition = recyclerView.getChildLayoutPosition(topChild);

        View bottomChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        int lastPosition = recyclerView.getChildLayoutPosition(bottomChild);

        if (position < firstPosition) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastPosition) {
            int pos = position - firstPosition;
            if (pos >= 0 && pos < recyclerView.getChildCount()) {
                View childAtView = recyclerView.getChildAt(pos);
                int top = childAtView.getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // Target lies below the visible range; finish aligning it once scrolling stops.
            recyclerView.smoothScrollToPosition(position);
            targetPosition = position;
            pendingScroll = true;
        }
    }

    /**
     * The position is looked up after the data refresh; -1 means the record was not found, and
     * then no scroll happens. Posting the scroll lets the layout triggered by notifyDataSetChanged
     * run first, so scrollTo reads the new child views.
     */
    public void updateRecord(final CheckinSignFinalData entry) {
        adapter.updateRecord(entry);
        adapter.notifyDataSetChanged();
        final int position = adapter.findRecordPosition(entry);
        if (position != -1) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollTo(recyclerView, position);
                }
            }, 0);
        }
    }

    /**
     * Replaces the whole data set and redraws every row.
     */
    public void setData(List<CheckinSignFinalData> dataList, List<PointBean> pointList, SparseBooleanArray errorArray) {
        adapter.setData(dataList, pointList, errorArray);
        adapter.notifyDataSetChanged();
    }

    /**
     * Jumps without animation and without aligning the row to the top; a -1 position from the
     * adapter is ignored.
     */
    public void scrollToPoint(CheckinSignFinalData entry) {
        int position = adapter.findPointPosition(entry);
        if (position != -1) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Tolerates being called before init, when no adapter exists yet.
     */
    public void setMode(int mode) {
        if (adapter != null)
            adapter.setMode(mode);
    }

    /**
     * Starts the adapter on an empty list that setData later fills; onScrollStateChanged asks the
     * layout manager kept here for the first visible position.
     */
    public void init(Context context,
                     RecyclerView recyclerView,
                     CheckinPresenter checkinPresenter,
                     CheckinRecordCtrlV1 checkinRecordCtrlV1) {
        List<CheckinSignFinalData> data = new ArrayList<CheckinSignFinalData>();
        adapter = new CheckinRecordAdapterV1(context, data, checkinPresenter, checkinRecordCtrlV1);
        this.recyclerView = recyclerView;
        this.recyclerView.setAdapter(adapter);
        layoutManager = new SmoothScrollLayoutManager(context, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addOnScrollListener(this);
    }

    public void markOffline() {
        adapter.markOfflineUploading();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // This fires when scrolling comes to rest after a pending scroll. The offset is the
        // target minus the first visible position, e.g. target 12 with first visible 9 gives child
        // 2; anything outside the visible children is skipped.
        if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
            pendingScroll = false;
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int targetOffset = targetPosition - firstPosition;
            if (targetOffset >= 0 && targetOffset < recyclerView.getChildCount()) {
                View childAtView = recyclerView.getChildAt(targetOffset);
                int top = childAtView.getTop();
                // No animation here, since the target row is already on screen.
                recyclerView.scrollBy(0, top);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
