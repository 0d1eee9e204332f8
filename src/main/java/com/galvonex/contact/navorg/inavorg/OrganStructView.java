/*
 * Declares the operations of an organization-structure screen: setup through initData and
 * initView, search and title display, a selection mode with excluded ids, sorting, paging,
 * refreshing, admin login, showing and confirming members, tab switching and activity results. An
 * OrganStructDataView is handed to it through setDataListener, and selectOrg takes both an org and
 * the row item that shows it.
 */
package com.galvonex.contact.navorg.inavorg;

import android.content.Intent;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.navorg.OrganStructBottomSettingView;
import com.galvonex.contact.navorg.items.OrganStructItem;

import java.util.List;

public interface OrganStructView {
    void initData();

    void initView();

    void scrollTo(final int position, final int y);

    void hideSearch();

    void showSearch();

    void showTitle(final String title);

    void setSelectMode(boolean isSelect);

    void setExcludedIds(List<String> excludedIds);

    void setSortType(int type);

    void loadMore();

    void adminLogin();

    void showMembers();

    void confirmSelection();

    void setBottomSettingView(OrganStructBottomSettingView bottomSettingView);

    void refreshList();

    void showPersonDetail(final PersonDetail personDetail);

    void selectOrg(final OrgInfo orgInfo, final OrganStructItem organStructItem);

    void dismissDialog();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setIntent(Intent intent);

    void setDataListener(OrganStructDataView dataListener);

    void showTab(int position);

    void showEmptyView(boolean show);


}
