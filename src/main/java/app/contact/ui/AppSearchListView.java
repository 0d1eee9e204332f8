/*
 * View contract for the app search list that an AppSearchView presenter drives: adapter access,
 * footer states, the no-data view, filter changes and the app list. The defaults rename abstract
 * methods and pass arguments and results through unchanged.
 */
package app.contact.ui;

import com.melvenix.android.domain.AppInfo;
import com.melvenix.android.ui.view.LoadingFooter;
import com.galvonex.ui.adapter.SearchAppMsgAdapter;

import java.util.List;

public interface AppSearchListView {
    void setPresenter(AppSearchView presenter);
    SearchAppMsgAdapter getMsgAdapter();
    void refreshComplete();
    void resetFilter();
    void onFilterChanged(int filterType);
    void hideNoDataView();
    void updateNoDataView();
    void showLoadingFooter();
    void setFooterState(LoadingFooter.State state);
    boolean isViewFinishing();
    void setAppList(List<AppInfo> appList);

    /**
     * The presenter's names for the calls above.
     */
    default void showEmpty() {
        updateNoDataView();
    }

    default void showList() {
        hideNoDataView();
    }

    default SearchAppMsgAdapter getAdapter() {
        return getMsgAdapter();
    }

    default void showLoadMore() {
        showLoadingFooter();
    }

    default void hideLoading() {
        refreshComplete();
    }

    /**
     * Returns what isViewFinishing reports, with no change.
     */
    default boolean isActive() {
        return isViewFinishing();
    }

    /**
     * The position is passed on as the filter type.
     */
    default void scrollToPosition(int position) {
        onFilterChanged(position);
    }

    default void setAppTypes(List<AppInfo> appTypes) {
        setAppList(appTypes);
    }

    /**
     * Only resets the filter; no other call is made from here.
     */
    default void showLoading() {
        resetFilter();
    }
}
