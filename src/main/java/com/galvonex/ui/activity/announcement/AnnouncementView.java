/*
 * Callbacks the presenter uses to drive the screen: the loading and refresh indicators, the list,
 * errors, and a finishing check that lets late responses be dropped.
 */
package com.galvonex.ui.activity.announcement;

import com.melvenix.android.base.ValueCallback2;

import java.util.List;

public interface AnnouncementView extends ValueCallback2<AnnouncementPresenter> {
    void showError(String error);

    void showLoading();

    void showLoadMoreComplete(boolean hasMore);

    void showAnnouncements(List<AnnouncementEntity> list);

    boolean isActivityFinishing();

    void showRefreshing();

    void showRefreshComplete(boolean hasMore);

}
