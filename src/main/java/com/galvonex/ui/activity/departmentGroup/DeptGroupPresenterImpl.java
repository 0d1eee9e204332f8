/*
 * Connects the view to the data loader. getData starts the loader's fetch. The loader's toast,
 * loading and result calls are forwarded unchanged to the view.
 */
package com.galvonex.ui.activity.departmentGroup;

import java.util.List;

/**
 * 部门群列表相关的业务逻辑
 */
public class DeptGroupPresenterImpl implements DeptGroupPresenter {
    private DeptGroupView view;
    private DeptGroupDataLoader loader;

    public DeptGroupPresenterImpl(DeptGroupView view) {
        this.view = view;
        // The loader gets this presenter, so its callbacks reach the view through the forwarding
        // methods below. The view must be ready to accept them as soon as getData runs.
        loader = new DeptGroupDataLoader(this);
    }

    @Override
    public void showToast(String msg) {
        view.showToast(msg);
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }

    @Override
    public void getData() {
        loader.fetchDepts();
    }

    @Override
    public void showLoading() {
        view.showLoading();
    }

    @Override
    public void showDeptGroups(List<Object> data) {
        view.showDeptGroups(data);
    }
}
