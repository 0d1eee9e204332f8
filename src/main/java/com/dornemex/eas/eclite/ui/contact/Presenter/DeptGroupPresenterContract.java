/*
 * Presenter operations for the department-group screen: list paging, search, the create and bind
 * dialogs, and attaching the view that receives results.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;

public interface DeptGroupPresenterContract {
    void loadNextPage();
    void showCreateDialog(OrgPeronsResponse response);
    void showBindDialog(String orgId, String groupId, String deptName, String orgName, int personCountAll);
    void search(String keyword);
    void attachView(DeptGroupView view);
}
