/*
 * Screen callbacks for role groups; both list methods receive a flattened list together with the
 * groups it was built from.
 */
package com.galvonex.contact.role.presenter;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.RoleGroup;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.domain.RoleTag;
import com.galvonex.contact.domain.RoleTagGroup;

import java.util.List;

public interface RoleGroupView {
    /**
     * 显示搜索结果
     * 
     * @param roles
     */
    void showSearchResults(List<RoleInfo> roles, List<RoleGroup> data);

    /**
     * 显示空搜索结果
     * 
     * @param empty
     */
    void showEmpty(boolean empty);
    
    /**
     * RoleGroupPresenter passes null for both lists when loading fails or returns no groups.
     */
    void showRoleGroups(List<RoleTag> tags, List<RoleTagGroup> data);

    void showGroupEmpty(boolean empty);

    /**
     * 展示人员
     * 
     * @param details
     */
    void showPersons(List<PersonDetail> details);

    void showLoading(boolean visible);
}
