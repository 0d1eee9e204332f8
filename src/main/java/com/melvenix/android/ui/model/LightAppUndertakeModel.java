/*
 * Fetches the undertaker parameters for an action, or a URL for an undertaker, from the server and
 * turns each outcome into an UpdateType plus values given to notifyListeners. onUpdate switches on
 * the same UpdateType and casts the values back. Each success call must therefore pass them in the
 * order onUpdate reads them: the params object alone, or the URL then the extras. Both requests
 * run through RequestExecutor.executeDeprecated with a fresh response object, which the result
 * callback casts to its concrete type.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.dornemex.eas.eclite.message.report.undertaker.GetActionUnderTakerResp;
import com.dornemex.eas.eclite.message.report.undertaker.GetActionUnderTakersReq;
import com.dornemex.eas.eclite.message.report.undertaker.GetUnderTakerUrlReq;
import com.dornemex.eas.eclite.message.report.undertaker.GetUnderTakerUrlResp;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;

public class LightAppUndertakeModel extends WeakClientModel<LightAppUndertakeModel.UndertakeCallback, LightAppUndertakeModel.UpdateType> {

    @Override
    protected void onUpdate(UndertakeCallback callback, UpdateType type, Object... vars) {
        switch (type) {
            case GET_ACTION_UNDERTAKE_SUCCESS:
                // vars[0] must be the GetActionUnderTakerParams passed by fetchActionUndertaker;
                // any other type fails with ClassCastException.
                callback.onActionUndertakeSuccess((GetActionUnderTakerParams) vars[0]);
                break;

            case GET_ACTION_UNDERTAKE_FAIL:
                callback.onActionUndertakeFail();
                break;

            case GET_UNDERTAKE_URL_SUCCESS:
                // vars[0] is the URL and vars[1] the extras, the order in which fetchUndertakeUrl
                // passes them.
                callback.onUndertakeUrl((String) vars[0], (String) vars[1]);
                break;

            case GET_UNDERTAKE_URL_FAIL:
                callback.onUndertakeUrlFail();

            default:
                break;
        }
    }


    @Override
    protected void onHandleMessage(Message msg) {

    }

    /**
     * Each constant corresponds to one UndertakeCallback method in onUpdate.
     */
    public enum UpdateType {
        GET_ACTION_UNDERTAKE_SUCCESS,
        GET_ACTION_UNDERTAKE_FAIL,
        GET_UNDERTAKE_URL_SUCCESS,
        GET_UNDERTAKE_URL_FAIL

    }


    /**
     * Any response where isOk is false is reported as GET_ACTION_UNDERTAKE_FAIL, whatever the
     * cause, and carries no values.
     */
    public void fetchActionUndertaker(String actionId, String serviceNo, String eid) {
        GetActionUnderTakersReq getActionUnderTakersReq = new GetActionUnderTakersReq();
        getActionUnderTakersReq.setActionId(actionId);
        getActionUnderTakersReq.setServiceNo(serviceNo);
        getActionUnderTakersReq.setEid(eid);

        BaseResponse2 request = new GetActionUnderTakerResp();
        RequestExecutor.executeDeprecated(getActionUnderTakersReq, request, new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isOk()) {
                    // The cast matches the GetActionUnderTakerResp object handed to
                    // executeDeprecated above.
                    GetActionUnderTakerResp serverNoResp = (GetActionUnderTakerResp) response;
                    notifyListeners(UpdateType.GET_ACTION_UNDERTAKE_SUCCESS, serverNoResp.getParams());
                } else {
                    notifyListeners(UpdateType.GET_ACTION_UNDERTAKE_FAIL);
                }
            }
        });
    }

    /**
     * Follows the same pattern for the URL lookup; the server's extras come back with the URL, and
     * a failure carries no values.
     */
    public void fetchUndertakeUrl(String id, String actionId, String extras) {
        GetUnderTakerUrlReq request = new GetUnderTakerUrlReq();
        request.setId(id);
        request.setActionId(actionId);
        request.setExtras(extras);

        BaseResponse2 resp = new GetUnderTakerUrlResp();
        RequestExecutor.executeDeprecated(request, resp, new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult (BaseResponse2 response) {
                if (response.isOk()) {
                    GetUnderTakerUrlResp resp = (GetUnderTakerUrlResp) response;
                    notifyListeners(UpdateType.GET_UNDERTAKE_URL_SUCCESS, resp.getUrl(), resp.getExtras());
                } else  {
                    notifyListeners(UpdateType.GET_UNDERTAKE_URL_FAIL);
                }
            }
        });
    }

    /**
     * The two failure methods receive no detail about why the request failed.
     */
    public interface UndertakeCallback {
        void onActionUndertakeSuccess(GetActionUnderTakerParams params);

        void onActionUndertakeFail();

        void onUndertakeUrl(String url, String extras);

        void onUndertakeUrlFail();
    }

}
