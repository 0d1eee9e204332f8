/*
 * Contract the contact home page uses to drive its presenter: opening the org structure, loading
 * persons by type, refreshing the org list and checking space membership.
 */
package com.galvonex.contact.contactTab.presenters;

/**
 * 通讯录主页 presenter
 */
public interface ColleaguePresenter {

    void openOrganStructure(String menuId);

    /**
     * 异步加载人员数据
     */
    void loadPersonsByType(String type);

    void attachView(ColleagueView colleagueView);

    /**
     * 刷新
     */
    void startRefresh();

    void refreshIfNeeded();

    void refresh(boolean fetch);

    void checkIsSpaceUser();
}
