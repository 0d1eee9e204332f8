/*
 * Requests head case data for the current user and passes the result to a callback supplied by the
 * caller. The request carries the user's ERP ids from Me and, in personal space, a network sub
 * type. The callback receives either the decoded HeadCaseBean or the error message together with
 * its exception.
 */
package com.melvenix.android.ui.model.app;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.HeadCaseBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.lightapp.HeadCaseRequest;

public class HeadCaseLoader {
    public void loadHeadCase(final HeadCaseCallback<HeadCaseBean> callback) {
        HeadCaseRequest request = new HeadCaseRequest(new Response.Callback2<HeadCaseBean>() {
            @Override
            protected void onError(NetworkException ex) {
                // A null callback is allowed; the request still runs and its outcome is discarded.
                if (callback != null) {
                    callback.onError(ex.getErrorMessage(), ex);
                }
            }

            @Override
            protected void onSuccess(HeadCaseBean headCaseBean) {
                if (callback != null) {
                    callback.onSuccess(headCaseBean);
                }
            }
        });

        if (UserPrefs.isPersonalSpace()) {
            // A null or empty subType falls back to "SPACE"; outside personal space,
            // networkSubType is left unset.
            request.networkSubType = TextUtils.isEmpty(Me.get().subType) ? "SPACE" : Me.get().subType;
        }
        request.setErpId(Me.get().erpId);
        request.setErpRoleId(Me.get().erpRoleId);

        NetworkManager.getInstance().submitRequest(request);
    }

    public interface HeadCaseCallback<T> {
        void onSuccess(T result);
        void onError(String message, NetworkException ex);
    }
}
