/*
 * Fetches the department list over the network and turns it into a mixed list of rows for the
 * presenter. fetchDepts shows a loading dialog and sends the request. On the main thread it hides
 * the loading state, then hands the departments to buildItems or reports the failure as a toast.
 * buildItems puts a heading first, chosen by whether the first department has a group id. It
 * inserts a confirm button ahead of the first later department that has one.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.text.TextUtils;

import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.OrgGroupInfo;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetListDeptsRequest;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 获取所有部门信息
 */
public class DeptGroupDataLoader {
    /**
     * Receives the loading, toast and result calls; this class calls no views itself.
     */
    private DeptGroupPresenter presenter;

    public DeptGroupDataLoader(DeptGroupPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Adds at most one button. For group ids empty, empty, g1, g2 the result is the choose
     * heading, dept, dept, button, dept, dept.
     */
    private void buildItems(List<OrgGroupInfo> orgGroupInfos) {
        // A null or empty list shows a toast and skips showDeptGroups, so rows already on screen
        // stay unchanged.
        if (orgGroupInfos == null || orgGroupInfos.size() == 0) {
            presenter.showToast(AppUtils.getString2(R.string.no_deptment_data));
            return;
        }
        List<Object> items = new ArrayList<>();
        boolean hasEmptyGroupIds = false;
        for (int i = 0; i < orgGroupInfos.size(); i++) {

            // The heading depends only on the first department. If it has a group id,
            // hasEmptyGroupIds stays false and no button is ever added.
            if (i == 0) {
                if (TextUtils.isEmpty(orgGroupInfos.get(0).getGroupId())) {
                    hasEmptyGroupIds = true;
                    TitleItem titleItem = new TitleItem(AppUtils.getString2(R.string.choose_deptment_create_group));
                    items.add(titleItem);
                } else {
                    TitleItem titleItem = new TitleItem(AppUtils.getString2(R.string.has_create_deptment_group));
                    items.add(titleItem);
                }
            }

            // 在第一个已有群组的部门前插入确认按钮
            if (hasEmptyGroupIds && !TextUtils.isEmpty(orgGroupInfos.get(i).getGroupId())) {
                // Cleared at once so no later department with a group id adds a second button.
                hasEmptyGroupIds = false;
                items.add(new ButtonItem(AppUtils.getString2(R.string.sure)));
            }
            items.add(orgGroupInfos.get(i));
        }

        presenter.showDeptGroups(items);
    }


    public void fetchDepts() {

        presenter.showLoading();
        GetListDeptsRequest request = new GetListDeptsRequest(null);
        NetworkManager.getInstance()
                .performRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetListDeptsRequest.DeptListResult>>() {
                    @Override
                    public void accept(Response<GetListDeptsRequest.DeptListResult> response) throws Exception {

                        // Runs before any branch, so the loading dialog is dismissed on a null,
                        // failed or successful response alike.
                        presenter.hideLoading();
                        if (response == null) {
                            presenter.showToast(AppUtils.getString2(R.string.no_data));

                            return;
                        }

                        // A response marked successful but with a null result falls to the error
                        // branch and shows the response's error message.
                        if (response.isSuccess() && response.getResult() != null) {
                            buildItems(response.getResult().depts);
                        } else {
                            presenter.showToast(response.getError().getErrorMessage());
                        }
                    }
                });
    }
}
