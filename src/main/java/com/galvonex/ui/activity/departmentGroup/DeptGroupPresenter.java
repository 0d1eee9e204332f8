/*
 * Calls the loader and the view go through: starting the data fetch and forwarding loading, toast
 * and list updates.
 */
package com.galvonex.ui.activity.departmentGroup;

import java.util.List;

/**
 * view的逻辑操作
 */
public interface DeptGroupPresenter {
    void showToast(String msg);

    void hideLoading();

    void getData();

    void showLoading();

    void showDeptGroups(List<Object> data);
}
