/*
 * Holds the roles of one role group and the user's selection among them. loadGroupRoles fills the
 * role list from the server, leaving out excluded roles. filterRoles, updateSelection and
 * toggleRole then work only on that in-memory list and the selection, and they report through the
 * attached RoleGroupsInfoView. Select-all and deselect-all touch only roles of the loaded group,
 * so roles added through addSelectedRoles stay selected. Role identity everywhere is
 * List.contains, that is RoleInfo.equals.
 */
package com.galvonex.contact.role.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.role.requests.GetRoleByGroupIdForMobileRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class RoleGroupsInfoPresenter
        implements RoleGroupsInfoContract {
    private RoleGroupsInfoView view;
    /**
     * Current selection; it may hold roles outside the loaded group, and each change made here is
     * pushed to showSelectedRoles.
     */
    private List<RoleInfo> selectedRoles = new ArrayList<>();
    /**
     * Roles of the last load that returned data, after exclusion; empty until then.
     */
    private List<RoleInfo> roles = new ArrayList<>();
    private List<RoleInfo> excludedRoles = null;
    /**
     * When false, toggleRole replaces the whole selection with the tapped role.
     */
    private boolean multiSelect = true;

    private Context context;

    public RoleGroupsInfoPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void filterRoles(String keyword) {
        // With no roles loaded there is nothing to filter, and the view is not called.
        if (roles.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            view.showRoles(roles);
            view.showEmpty(false);
            return;
        }

        List<RoleInfo> result = new ArrayList<>();
        for (int i = 0; i < roles.size(); i++) {
            RoleInfo roleInfo = roles.get(i);
            // Case-sensitive substring test on the role name, and empty names never match: keyword
            // "man" keeps "Sales manager" but not "Manager".
            if (!TextUtils.isEmpty(roleInfo.getRolename())
                    && roleInfo.getRolename().contains(keyword)) {
                result.add(roleInfo);
            }
        }
        // When nothing matches only the empty flag is set; showRoles is not called with an empty
        // list.
        if (result.isEmpty()) {
            view.showEmpty(true);
        } else {
            view.showEmpty(false);
            view.showRoles(result);
        }
    }

    @Override
    public void addSelectedRoles(List<RoleInfo> selectedRoles) {
        if (selectedRoles != null) {
            // Appends as given, with no duplicate check, and does not notify the view.
            this.selectedRoles.addAll(selectedRoles);
        }
    }

    @Override
    public void attachView(RoleGroupsInfoView view) {
        this.view = view;
    }

    @Override
    public void setExcludedRoles(List<RoleInfo> excludedRoles) {
        // Kept by reference and applied only when the next load returns data.
        this.excludedRoles = excludedRoles;
    }

    @Override
    public void updateSelection(boolean selectAll) {
        if (roles == null || roles.isEmpty()) {
            return;
        }
        if (selectAll) {
            // Select-all appends only the roles not yet selected: selection [X] with roles [A, B]
            // becomes [X, A, B].
            if (selectedRoles != null
                    && !selectedRoles.isEmpty()) {
                for (int i = 0; i < roles.size(); i++) {
                    RoleInfo role = roles.get(i);
                    if (!selectedRoles.contains(role)) {
                        selectedRoles.add(role);
                    }
                }
            } else {
                selectedRoles = new ArrayList<>();
                selectedRoles.addAll(roles);
            }
        } else {
            if (selectedRoles != null
                    && !selectedRoles.isEmpty()) {
                // Deselect-all keeps only the selected roles that lie outside this group:
                // selection [A, X] with roles [A, B] becomes [X].
                List<RoleInfo> samesets = new ArrayList<>();
                for (int i = 0; i < selectedRoles.size(); i++) {
                    RoleInfo role = selectedRoles.get(i);
                    if (!roles.contains(role)) {
                        samesets.add(role);
                    }
                }
                selectedRoles.clear();
                if (!samesets.isEmpty()) {
                    selectedRoles.addAll(samesets);
                }
            }
        }
        view.showSelectedRoles(selectedRoles);
    }

    @Override
    public void loadGroupRoles(String appId, String groupId) {
        // Both ids are required; if either is empty, nothing is requested and loading is never
        // shown.
        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(groupId)) {
            return;
        }
        view.showLoading(true);

        GetRoleByGroupIdForMobileRequest request = new GetRoleByGroupIdForMobileRequest(
                new Response.Callback2<List<RoleInfo>>() {
                    @Override
                    protected void onError(
                            NetworkException error) {
                        ToastUtils2.showShortToast(context,
                                error.getErrorMessage());
                        view.showLoading(false);
                    }

                    @Override
                    protected void onSuccess(
                            List<RoleInfo> data) {
                        if (data != null
                                && !data.isEmpty()) {
                            roles.clear();
                            // Roles equal to an excluded one are dropped, so data [A, B, C] with
                            // excluded [B] becomes [A, C].
                            if (excludedRoles != null && !excludedRoles.isEmpty()) {
                                for (int i = 0; i < data.size(); i++) {
                                    RoleInfo roleInfo = data.get(i);
                                    if (!excludedRoles.contains(roleInfo)) {
                                        roles.add(roleInfo);
                                    }
                                }
                            } else {
                                roles.addAll(data);
                            }
                        }
                        // A null or empty reply leaves roles unchanged, and that earlier list is
                        // shown again.
                        view.showRoles(roles);
                        view.showLoading(false);
                    }

                });
        request.setAppId(appId);
        request.setEid(Me.get().open_eid);
        request.setGroupId(groupId);
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public void toggleRole(RoleInfo role) {
        if (role == null) {
            return;
        }
        // Multi-select flips the role's membership. Single-select clears and keeps only this role,
        // so tapping the same role again leaves it selected.
        if (multiSelect) {
            if (selectedRoles == null) {
                selectedRoles = new ArrayList<>();
            }
            if (selectedRoles.contains(role)) {
                selectedRoles.remove(role);
            } else {
                selectedRoles.add(role);
            }
        } else {
            selectedRoles.clear();
            selectedRoles.add(role);
        }
        view.showSelectedRoles(selectedRoles);
    }
}
