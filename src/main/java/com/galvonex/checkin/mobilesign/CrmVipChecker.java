/*
 * Asks the server whether the current user is a CRM VIP and reports one boolean to the presenter.
 * Each call submits a request that uses the shared callback. A network error reports false, and a
 * successful response is parsed before it is reported.
 */
package com.galvonex.checkin.mobilesign;

import com.galvonex.checkin.request.ThirdPartyStatusRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/**
 *
 *  描述:三方状态请求
 */
public class CrmVipChecker{
    private MobileSignPresenterImpl presenter = null;
    public CrmVipChecker(MobileSignPresenterImpl presenter){
        this.presenter=presenter;
    }

    public void requestCrmVipStatus(){
        // Each call builds a new request but reuses the same callback field, so every response
        // reaches the presenter through one path.
        ThirdPartyStatusRequest request = new ThirdPartyStatusRequest(callback);
        NetworkManager.getInstance().submitRequest(request);
    }

    private Response.Callback2<JSONObject> callback = new Response.Callback2<JSONObject>() {
        @Override
        protected void onError(NetworkException ex) {
            if(presenter != null){
                presenter.onCrmVipResult(false);
            }
        }

        @Override
        protected void onSuccess(JSONObject result) {
            boolean isCrmVip = parseCrmVip(result);
            if(presenter != null){
                presenter.onCrmVipResult(isCrmVip);
            }
        }
    };

    /**
     * Returns true only when the body has success set to true and a data object whose crmVip is
     * true. A null body, a missing or false success, or missing data all yield false, which leaves
     * the visit list hidden.
     */
    private boolean parseCrmVip(JSONObject result){
        if(result == null) return false;

        if(!result.optBoolean("success")){
            return false;
        }

        if(result.optJSONObject("data") == null) return false;

        return result.optJSONObject("data").optBoolean("crmVip");
    }
}
