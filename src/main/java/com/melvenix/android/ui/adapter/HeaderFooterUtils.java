/*
 * Static helpers that add or remove header and footer views through a RecyclerView's adapter. They
 * act only when the adapter is a HeaderAndFooterRecyclerViewAdapter; for any other adapter they do
 * nothing.
 */
package com.melvenix.android.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderFooterUtils {

    public static void removeHeaderView(RecyclerView recyclerView, View headView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // A RecyclerView with no adapter set yet is left untouched.
        if (adapter == null) {
            return;
        }
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            ((HeaderAndFooterRecyclerViewAdapter) adapter).removeHeaderView(headView);
        }
    }

    public static void addHeaderIfAbsent(RecyclerView recyclerView, View headView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter headerAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
            // The check is on the count of headers, not on this view, so the call does nothing
            // while any header is present, even a different one.
            if (headerAdapter.getHeaderViewsCount() == 0) {
                headerAdapter.addHeaderView(headView);
            }
        }
    }

    /**
     * Adds the footer only when no footer is present yet, so calling this again never stacks a
     * second copy.
     */
    public static void addFooterIfAbsent(RecyclerView recyclerView, View footView) {
        // No explicit null check is needed, since instanceof is false for a null adapter and
        // nothing happens.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter footerAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
            if (footerAdapter.getFooterViewsCount() == 0) {
                footerAdapter.addFooterView(footView);
            }
        }
    }
}
