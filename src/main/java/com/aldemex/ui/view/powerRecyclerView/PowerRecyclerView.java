package com.aldemex.ui.view.powerRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A RecyclerView inside a pull-to-refresh layout; the list itself pages through PowerAdapter.
 */
public class PowerRecyclerView extends SwipeRefreshLayout {

    private final RecyclerView recyclerView;

    public PowerRecyclerView(Context context) {
        this(context, null);
    }

    public PowerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /** Turns pulling down to refresh on or off. */
    public void setPullRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    /** Shows or hides the refresh spinner. */
    public void setRefresh(boolean refreshing) {
        setRefreshing(refreshing);
    }
}
