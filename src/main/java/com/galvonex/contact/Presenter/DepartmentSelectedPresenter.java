/*
 * Fetches organization lists for a selection view and pushes the results into the attached
 * OrgListView. Each request method builds a network request carrying the current user's open_eid
 * and the orgType chosen by setMode, then submits it through NetworkManager. Success goes to the
 * view and failure is shown as a long toast. searchOrgs remembers the last organization id, so
 * selectOrg with an empty name can repeat that lookup. attachView must be called before any
 * response arrives, since every success callback uses the view.
 */
package com.galvonex.contact.Presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.galvonex.contact.request.GetOrgByOrgNameRequest;
import com.galvonex.contact.request.GetOrgByOrgidRequestNew;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

/**
 * 组织选择列表逻辑
 */

public class DepartmentSelectedPresenter implements OrgPresenter {
    private Context context;
    private OrgListView view;

    /**
     * Last id passed to searchOrgs. It is empty until searchOrgs runs, and selectOrg reuses it
     * when the name is blank.
     */
    private String currentOrgId = "";
    /**
     * Type value sent with every request. It stays 0 until setMode changes it.
     */
    private int orgType = 0;

    public DepartmentSelectedPresenter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isSameOrgList(List<OrgInfo> oldOrgList, List<OrgInfo> newOrgList) {
        if (oldOrgList != null && newOrgList != null) {
            if (oldOrgList.size() <= newOrgList.size()) {
                return newOrgList.containsAll(oldOrgList);
            }
        }
        return false;
    }

    @Override
    public void setMode(int mode) {
        this.orgType = mode;
    }

    @Override
    public void attachView(OrgListView view) {
        this.view = view;
    }

    @Override
    public void loadOrgs(final String id, final boolean isSync) {
        GetOrgByOrgidRequestNew loadRequest = new GetOrgByOrgidRequestNew(new Response.Callback2<List<OrgInfo>>() {
            @Override
            protected void onSuccess(final List<OrgInfo> orgInfos) {
                // A null or empty result only sets the loading state, and only for sync loads;
                // otherwise the view keeps what it already shows.
                if (orgInfos == null || orgInfos.isEmpty()) {
                    if (isSync) {
                        view.setLoading(true);
                    }
                } else {
                    // Non-empty children are shown with the flag true, unlike the name search in
                    // selectOrg, which passes false.
                    view.showOrgs(orgInfos, true);
                }
            }

            @Override
            protected void onError(NetworkException error) {
                ToastUtils2.showLongToastText(context, error.getErrorMessage());
            }
        });
        loadRequest.setOrgId(id);
        loadRequest.seteId(Me.get().open_eid);
        loadRequest.setType(orgType);
        NetworkManager.getInstance().submitRequest(loadRequest);

    }

    @Override
    public void searchOrgs(final String id) {
        // The id is stored before the request goes out, so a later blank selectOrg repeats it even
        // if this request fails.
        currentOrgId = id;
        GetOrgByOrgidRequestNew loadRequest = new GetOrgByOrgidRequestNew(new Response.Callback2<List<OrgInfo>>() {
            @Override
            protected void onSuccess(final List<OrgInfo> orgInfos) {
                // The raw list, whether null or empty, goes straight to the view.
                view.onOrgsLoaded(orgInfos);
            }

            @Override
            protected void onError(NetworkException error) {
                ToastUtils2.showLongToastText(context, error.getErrorMessage());

            }
        });
        loadRequest.setOrgId(id);
        loadRequest.seteId(Me.get().open_eid);
        loadRequest.setType(orgType);
        NetworkManager.getInstance().submitRequest(loadRequest);
    }

    @Override
    public void selectOrg(String name) {
        // A blank name falls back to listing the last searched organization instead of searching
        // by name.
        if (TextUtils.isEmpty(name)) {
            searchOrgs(currentOrgId);
        } else {
            GetOrgByOrgNameRequest loadRequest = new GetOrgByOrgNameRequest(new Response.Callback2<List<OrgInfo>>() {
                @Override
                protected void onSuccess(final List<OrgInfo> orgInfos) {
                    view.showOrgs(orgInfos, false);
                }

                @Override
                protected void onError(NetworkException error) {
                    ToastUtils2.showLongToastText(context, error.getErrorMessage());
                }
            });
            loadRequest.seteId(Me.get().open_eid);
            loadRequest.setOrgName(name);
            loadRequest.setType(orgType);
            NetworkManager.getInstance().submitRequest(loadRequest);
        }
    }

}
