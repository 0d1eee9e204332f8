/*
 * Runs the flow of granting or revoking access to an open app: the action methods send auth
 * changes through AppPermissionModel, and the model reports back through the PermissionView
 * callbacks this presenter registers for in start. A successful auth change refreshes the view,
 * opens the app for the user and posts a PortalEvent with index 1; when hasPermission is set, the
 * open success chains to addAppForUser, whose success marks the portal deleted and posts index 0.
 * start, setView and setPortal must run before any action method or callback, because model, view
 * and portal are used without null checks.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;

import com.melvenix.android.event.PortalEvent;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.view2.CustomServicePresenter;
import com.melvenix.android.ui.view2.CustomServiceView;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class AppPermissionPresenter implements CustomServicePresenter, AppPermissionModel.PermissionView {

    private CustomServiceView view;

    /**
     * Sent as 1 or 0 in every setOpenAppAuth call.
     */
    private boolean isAdmin = false;

    private PortalModel portal;

    /**
     * Gates the addAppForUser step in onOpenAppForUserSuccess; this class only ever sets it to
     * true and never clears it.
     */
    private boolean hasPermission = false;

    private Activity activity;

    private AppPermissionModel model;

    private String groupId;

    /**
     * Only changes how onSetOpenAppAuthFail reports: when set, the empty view is shown too and the
     * message for codes other than 111 differs.
     */
    private GetOpenAppAuthResp.GetOpenAppAuthRespParams authParams;

    /**
     * Shows a toast, then sends action "1" with empty org, user and external lists.
     */
    public void dredgePermission(String authId, String openId, int appId) {
        view.showToast(AppUtils.getString2(R.string.app_dredge_permission_6));
        model.setOpenAppAuth("1", authId, openId, "", "", "", isAdmin ? 1 : 0, appId);
        this.hasPermission = true;
    }

    /**
     * Same request as dredgePermission, but with action "0".
     */
    public void closePermission(String authId, String openId, int appId) {
        view.showToast(AppUtils.getString2(R.string.app_dredge_permission_6));
        model.setOpenAppAuth("0", authId, openId, "", "", "", isAdmin ? 1 : 0, appId);
        this.hasPermission = true;
    }

    public void setAuthParams(GetOpenAppAuthResp.GetOpenAppAuthRespParams authParams) {
        this.authParams = authParams;
    }

    public AppPermissionPresenter(Activity activity, boolean isAdmin) {
        this.activity = activity;
        this.isAdmin = isAdmin;
    }


    @Override
    public void onGetOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams resp) {

    }

    @Override
    public void onGetOpenAppAuthFail() {

    }

    @Override
    public void onAddAppForUserFail() {
        view.showServiceUrl(AppUtils.getString2(R.string.app_dredge_permission_5));
    }


    @Override
    public void onOpenAppForUserSuccess() {
        if (hasPermission) {
            model.addAppForUser(portal, groupId);
        }
    }

    @Override
    public void onAddAppForUserSuccess() {
        // The portal is flagged deleted before the event is posted, so subscribers see the flag
        // together with index 0.
        portal.setDeleted(true);
        PortalEvent event = new PortalEvent();
        event.setIndex(0);
        event.setPortal(portal);
        BusProvider.post(event);
    }

    @Override
    public void onSetOpenAppAuthSuccess(String authId) {
        // Order: refresh the view, ask the model to open the app (answered by
        // onOpenAppForUserSuccess or onOpenAppForUserFail), post index 1, then show loading.
        view.refreshData();
        model.openAppForUser(activity, portal.getAppId());
        PortalEvent event = new PortalEvent();
        event.setIndex(1);
        event.setPortal(portal);
        BusProvider.post(event);
        view.showLoading();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void onOpenAppForUserFail() {
        view.showServiceUrl(AppUtils.getString2(R.string.app_dredge_permission_9));
    }

    public void setView(CustomServiceView view) {
        this.view = view;
    }


    @Override
    public void onSetOpenAppAuthFail(int errCode) {
        view.refreshData();
        if (authParams == null) {
            if (errCode == 111) {
                view.showServiceUrl(AppUtils.getString2(R.string.app_dredge_permission_10));
            } else view.showServiceUrl(AppUtils.getString2(R.string.app_dredge_permission_11));
        } else {
            if (errCode == 111) {
                view.showServiceUrl(AppUtils.getString2(R.string.app_dredge_permission_10));
            } else {
                view.showServiceUrl(AppUtils.getString2(R.string.app_dredge_permission_12));
            }
            view.showEmptyView();
        }
    }

    @Override
    public void start() {
        model = new AppPermissionModel();
        model.addListener(this);
    }

    public void setPortal(PortalModel portal) {
        this.portal = portal;
    }

    /**
     * Joins each list with commas, e.g. ["u1","u2"] becomes "u1,u2" and a null or empty list
     * becomes "", then sends action "6". hasPermission turns true when any chosen user id equals
     * the current user's id.
     */
    public void submitAuth(String authId, String openId, List<String> choosedUserData, List<String> choosedOrgData,
                           List<String> chooseExternalOrgData, int appId) {
        StringBuilder orgbuilder = new StringBuilder();
        if (choosedOrgData != null && choosedOrgData.size() > 0) {
            for (int i = 0; i < choosedOrgData.size(); i++) {
                orgbuilder.append(choosedOrgData.get(i));
                if (i < choosedOrgData.size() - 1) {
                    orgbuilder.append(",");
                }
            }
        }

        StringBuilder userbuilder = new StringBuilder();
        if (choosedUserData != null && choosedUserData.size() > 0) {
            for (int i = 0; i < choosedUserData.size(); i++) {
                userbuilder.append(choosedUserData.get(i));
                if (i < choosedUserData.size() - 1) {
                    userbuilder.append(",");
                }
                if (choosedUserData.get(i).equals(Me.get().userId)) {
                    hasPermission = true;
                }
            }
        }

        StringBuilder exbuilder = new StringBuilder();
        if (chooseExternalOrgData != null && chooseExternalOrgData.size() > 0) {
            for (int i = 0; i < chooseExternalOrgData.size(); i++) {
                exbuilder.append(chooseExternalOrgData.get(i));
                if (i < chooseExternalOrgData.size() - 1) {
                    exbuilder.append(",");
                }
            }
        }
        model.setOpenAppAuth("6", authId, openId, orgbuilder.toString(), userbuilder.toString(), exbuilder.toString(), isAdmin ? 1 : 0, appId);
    }

}
