/*
 * Handles the confirm button of the bind dialog: it shows the view's loading state, then submits a
 * bind request carrying the org id, group id and org name. The reply is handled by
 * BindResponseCallback.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.dornemex.eas.eclite.ui.contact.request.BindDeptGroupRequest;
import com.galvonex.networksdk.network.NetworkManager;

class BindConfirmListener implements MyDialogBase.OnDialogClickListener {
    /**
     * These fields are package-visible so BindResponseCallback can reach the presenter, the view
     * and groupId after the request returns.
     */
    final CreateDeptGroupPresenter presenter;
    final DeptGroupView view;
    final String groupId;
    final String orgId;
    final String orgName;
    BindConfirmListener(CreateDeptGroupPresenter presenter, DeptGroupView view, String groupId, String orgId, String orgName) {
        this.presenter = presenter;
        this.view = view;
        this.groupId = groupId;
        this.orgId = orgId;
        this.orgName = orgName;
    }
    @Override
    public void onButtonClick(View v) {
        view.showLoading(true);
        BindDeptGroupRequest request = new BindDeptGroupRequest(new BindResponseCallback(this));
        request.setOrgId(orgId);
        request.setGroupId(groupId);
        request.setOrgName(orgName);
        NetworkManager.getInstance().submitRequest(request);
    }
}
