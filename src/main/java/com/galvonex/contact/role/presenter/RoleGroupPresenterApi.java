/*
 * Presenter operations for a role-group screen: keyword search, loading all groups for some app
 * ids, and person lookups, each reporting to an attached RoleGroupView.
 */
package com.galvonex.contact.role.presenter;

import java.util.List;

public interface RoleGroupPresenterApi {

    /**
     * 搜索
     * 
     * @param keyword
     */
    void searchRoles(String keyword, String appIds);

    /**
     * 加载所有的角色组
     */
    void loadRoleGroups(String appIds);


    void attachView(RoleGroupView view);

    void loadPersons(List<String> personOids);
}
