// Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh.layout), which no registry here serves:
// the states of a pull-to-refresh.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullDownCanceled,
    ReleaseToRefresh,
    RefreshReleased,
    Refreshing,
    RefreshFinish;

    public boolean isOpening() {
        return this == RefreshReleased || this == Refreshing;
    }

    public boolean isDragging() {
        return this == PullDownToRefresh || this == ReleaseToRefresh;
    }
}
