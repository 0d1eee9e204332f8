/*
 * Display calls that the department group screen implements for the presenter to invoke.
 */
package com.galvonex.ui.activity.departmentGroup;

import java.util.List;

public interface DeptGroupView {

    void showToast(String msg);

    void hideLoading();

    void showLoading();

    void showDeptGroups(List<Object> data);
}
