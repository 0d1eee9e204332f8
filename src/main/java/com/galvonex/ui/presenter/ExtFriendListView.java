/*
 * View contract for the external-contact list screen, which receives its presenter through
 * ValueCallback2. It exposes refresh, paging and edit-mode controls, and it shows tag lists,
 * messages and error or empty states.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.melvenix.android.base.ValueCallback2;
import com.melvenix.android.ui.view.LoadingFooter;
import com.galvonex.domain.CustomerInfo;

import java.util.List;

public interface ExtFriendListView extends ValueCallback2<ExtFriendListPresenter> {

    Context getContext();

    void setSwipeEnabled(boolean enabled);

    void setRefreshing(boolean isRefreshing);

    void setEditable(boolean edit);


    void setSelectedCount(int count);

    void setFooterState(LoadingFooter.State state);

    void setRefreshEnabled(boolean enabled);


    void setLoadMoreEnabled(boolean enabled);

    void setLoadingVisible(boolean visible);


    void showToast(String message);

    void showTags(List<CustomerInfo> infos);

    void showNetworkError();
    void showEmptyView();

    void hideLoadingView();
}
