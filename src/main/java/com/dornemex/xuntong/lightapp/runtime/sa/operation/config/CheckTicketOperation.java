/*
 * Sends the page's config signature fields to the server through a CheckTicketRequest. On success
 * it grants the page's requested JS APIs and events and returns a ticket together with a profile
 * of the current user. run builds the request with a callback that answers the page through
 * JsBridgeCaller, using the base operation's webView, pageId and callbackId. It then fills in the
 * signing fields and submits the request. The page is answered only from those callbacks, never
 * directly by run.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.config;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeCaller;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ConfigJsData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.JsBridgeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseCallbackOperation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CheckTicketRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTicketOperation extends BaseCallbackOperation<ConfigJsData, PermissionResultCallback> {

    /**
     * Builds the user profile sent with the ticket. Email is always put. Each open_* field and oId
     * is added only when its length is above zero, so those Me fields must be non-null here. The
     * network id, wb user id and company name go through TextUtils.isEmpty, which also skips null.
     */
    private JSONObject buildUserInfo() throws JSONException {
        JSONObject userinfo = new JSONObject();
        userinfo.put("email", Me.get().email); //补上个人邮箱
        if (Me.get().open_eid.length() > 0) {
            userinfo.put("eid", Me.get().open_eid);
        }
        if (Me.get().open_bizId.length() > 0) {
            userinfo.put("bizId", Me.get().open_bizId);
        }
        if (Me.get().open_name.length() > 0) {
            userinfo.put("name", Me.get().open_name);
        }
        if (Me.get().open_photoUrl.length() > 0) {
            userinfo.put("photoUrl", Me.get().open_photoUrl);
        }
        if (Me.get().open_gender.length() > 0) {
            userinfo.put("gender", Me.get().open_gender);
        }
        if (Me.get().oId.length() > 0) {
            userinfo.put("openId", Me.get().oId);
        }
        if (!TextUtils.isEmpty(UserPrefs.getNetworkId())) {
            userinfo.put("wbnetworkid", UserPrefs.getNetworkId());
        }
        if (!TextUtils.isEmpty(UserPrefs.getWbUserId())) {
            userinfo.put("wbuserid", UserPrefs.getWbUserId());
        }
        if (!TextUtils.isEmpty(Me.get().getCurrentCompanyName())) {
            userinfo.put("companyName", Me.get().getCurrentCompanyName());
        }
        return userinfo;
    }

    @Override
    protected void run(final ConfigJsData configJsData, final PermissionResultCallback permissionResultCallback) {
        CheckTicketRequest request = new CheckTicketRequest(new Response.Callback2<String>() {
            @Override
            protected void onError(NetworkException e) {
                // A network failure reports success false with the exception's message, using the
                // same "1" argument as the success path. The JS API permissions are not granted on
                // this path.
                JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId, JsBridgeOperation.buildResult(false, e.getErrorMessage(), "1", null));
            }

            @Override
            protected void onSuccess(String ticket) {
                // The granted API and event lists come straight from the page's own config data. A
                // null callback skips the grant, but the ticket is still returned.
                if (permissionResultCallback != null) {
                    permissionResultCallback.onPermissionResult(configJsData.getJsApiList(), configJsData.getJsEventList());
                }
                JSONObject data = new JSONObject();
                try {
                    data.put("ticket", ticket);
                    data.put("userinfo", buildUserInfo());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsBridgeCaller.getInstance().callJsCallback(webView, pageId, callbackId, JsBridgeOperation.buildResult(true, "", "1", data));
            }
        });

        // The URL sent is the part of appId before the first '#', e.g. "abc#home" becomes "abc".
        // An appId with no '#' is sent whole, and an empty or null one sends "". This reads the
        // operation's appId field, while setAppid below takes the id from the page's config data.
        String domain = "";
        if (!TextUtils.isEmpty(appId)) {
            int index = appId.indexOf("#");
            domain = index != -1 ? appId.substring(0, index) : appId;
        }
        request.setAppid(configJsData.getAppId());
        request.setNoncestr(configJsData.getNonceStr());
        request.setSignature(configJsData.getSignature());
        request.setTimestamp(configJsData.getTimeStamp());
        request.setUrl(domain);
        NetworkManager.getInstance().submitRequest(request);
    }

}
