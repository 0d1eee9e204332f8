/*
 * A linear layout manager whose smooth scrolls run at a fixed speed scaled by screen density, with
 * a duration that stops growing beyond a set distance.
 */
package com.galvonex.checkin.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 重写linearlayoutmanage，默认控制滑动速度
 */
public class SmoothScrollLayoutManager  extends LinearLayoutManager {

    public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);

    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // Distances beyond 800px are timed as 800px, so a long jump takes no
                        // longer than an 800px scroll.
                        if(dx > 800){
                            dx = 800;
                        }
                        return super.calculateTimeForScrolling(dx);
                    }

                    //控制速度 dpi为设备dpi
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // This value is milliseconds per pixel: at 480 dpi it is about 0.21 ms, so
                        // the 800px cap limits a scroll to roughly 167 ms.
                        return 100f/displayMetrics.densityDpi;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
