package com.galvonex.assistant.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolls a list so a given item ends with its top at the top of the RecyclerView, in two passes
 * when a smooth scroll's item is not yet laid out.
 */
public class AssistantListScroller {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private boolean pendingScroll;
    private int targetPosition;

    public AssistantListScroller(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;

        addScrollListener();
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a smooth scroll started by scrollTo for a target below the view leaves work
                // pending, and it is done once scrolling has come to rest; other scroll state changes
                // are ignored.
                if (!pendingScroll || newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                // Cleared before re-scrolling so the second pass, which finds the target visible,
                // cannot loop.
                pendingScroll = false;
                smoothScrollTo(targetPosition);
            }
        });
    }

    public void smoothScrollTo(final int position) {
        scrollTo(position, true);
    }

    public void scrollTo(final int position, boolean smooth) {
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();

        // Above the visible range, scrolling to the position already brings its top to the top
        // edge.
        if (position < firstItemPosition) {
            if (smooth) {
                recyclerView.smoothScrollToPosition(position);
            } else {
                recyclerView.scrollToPosition(position);
            }
        } else if (position <= lastItemPosition) {
            // Child views are indexed from the first visible item, e.g. position 12 with first
            // visible 10 is child 2.
            int movePosition = position - firstItemPosition;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                // Scrolling by the child's top offset moves it flush with the top; a negative top
                // scrolls up.
                int top = recyclerView.getChildAt(movePosition).getTop();
                if (smooth) {
                    recyclerView.smoothScrollBy(0, top);
                } else {
                    recyclerView.scrollBy(0, top);
                }
            }
        } else {
            // Target is below the visible range: scroll there first, then align its top once scrolling
            // settles; a jump changes no scroll state, so it puts the top at the top at once
            targetPosition = position;
            pendingScroll = smooth;
            if (smooth) {
                recyclerView.smoothScrollToPosition(position);
            } else {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

}
