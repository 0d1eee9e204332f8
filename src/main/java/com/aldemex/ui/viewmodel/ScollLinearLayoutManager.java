package com.aldemex.ui.viewmodel;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager whose scrolling distance is scaled by a speed ratio (1 = normal
 * speed, 3 = three times as far per finger movement).
 */
public class ScollLinearLayoutManager extends LinearLayoutManager {

    private float speedRatio = 1f;

    public ScollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setSpeedRatio(float speedRatio) {
        this.speedRatio = speedRatio;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scaled = (int) (dy * speedRatio);
        int scrolled = super.scrollVerticallyBy(scaled, recycler, state);
        return scrolled == scaled ? dy : scrolled;
    }
}
