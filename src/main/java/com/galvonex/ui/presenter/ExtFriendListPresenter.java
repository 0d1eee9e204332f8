/*
 * Presenter contract for the external-contact list screen, started through Startable. It covers
 * list type and sort mode, item selection, paging, refresh and the empty view.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.melvenix.android.base.Startable;

public interface ExtFriendListPresenter extends Startable {

    void openSearch(Context context);

    /**
     * 切换列表类型
     *
     * @param type
     */
    void setListType(int type);

    /**
     * 切换排序方式
     *
     * @param type
     */
    void setSortMode(int type);

    /**
     * 选择item
     *
     * @param position
     */
    void selectItem(int position);


    void loadMore();

    void showEmptyView();

    void hideEmptyView();

    void refresh();
}
