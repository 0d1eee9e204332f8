/*
 * Display callbacks for one role group's list, its empty state, the current selection and a
 * loading indicator.
 */
package com.galvonex.contact.role.presenter;

import com.galvonex.contact.domain.RoleInfo;

import java.util.List;

public interface RoleGroupsInfoView {

    void showRoles(List<RoleInfo> roles);

    void showEmpty(boolean empty);

    void showSelectedRoles(List<RoleInfo> selectedRoles);

    void showLoading(boolean visible);

}
