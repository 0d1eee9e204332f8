package com.galvonex.contact.role.presenter;

import com.galvonex.contact.domain.RoleInfo;

import java.util.List;

/**
 * Contract of the presenter that loads one role group and manages the role selection.
 */
public interface RoleGroupsInfoContract {

    /**
     * 加载一个角色组的所有角色
     * 
     * @param appId
     * @param groupId
     */
    void loadGroupRoles(String appId, String groupId);

    /**
     * 根据关键词过滤角色
     * 
     * @param keyword
     */
    void filterRoles(String keyword);

    /**
     * 更新选中状态（全选与否）
     * 
     * @param selectAll
     */
    void updateSelection(boolean selectAll);

    /**
     * 切换选中状态
     * @param role
     */
    void toggleRole(RoleInfo role);

    /**
     * 追加已选中角色
     * 
     * @param selectedRoles
     */
    void addSelectedRoles(List<RoleInfo> selectedRoles);

    /**
     * 是否是多选
     * 
     * @param multiSelect
     */
    void setMultiSelect(boolean multiSelect);

    /**
     * Must be called before any other method; the implementation does not check for a missing
     * view.
     */
    void attachView(RoleGroupsInfoView view);

    /**
     * Roles equal to any of these are left out of the loaded group; null or empty excludes
     * nothing.
     */
    void setExcludedRoles(List<RoleInfo> excludedRoles);
}
