/*
 * Callbacks the presenter drives on the screen: list contents, empty state, loading and load-more
 * indicators, refresh completion, and whether more pages exist.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import com.dornemex.eas.eclite.model.Group;

import java.util.List;

public interface DeptGroupView {
    void finishLoadMore();

    void finishRefresh(boolean success);

    void showGroups(List<Group> groups);

    void setEmptyVisible(boolean visible);

    void showLoadMore();

    void showLoading(boolean visible);

    void setHasMore(boolean hasMore);
}
