package com.aldemex.ui.view.powerRecyclerView;

/**
 * Told when the list is scrolled to its end and the next page should be loaded.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
