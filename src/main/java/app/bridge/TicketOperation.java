/*
 * Gets a ticket for a page-supplied appId by running an AcquireTicketRequest through
 * RequestExecutor inside a posted Runnable, then returns {"ticket": ...}. The parameter check runs
 * at once. The async request's callback finishes the response with either the ticket or an error.
 */
package app.bridge;

import android.app.Activity;

import com.melvenix.android.util.AppUtils;
import com.dornemex.emp.net.message.mcloud.AcquireTicketRequest;
import com.dornemex.emp.net.message.mcloud.TicketResponse;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.aldemex.melvenix.client.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketOperation extends BaseJsOperation {
    public TicketOperation(Activity activity, Object... objs) {
        super(activity, objs);
    }

    @Override
    public void execute(JsRequest2 request, final JsResponse response)
            throws Exception {
        // Async is set first, and the early parameter failure below also ends through finish.
        this.response.setAsync(true);
        JSONObject paramsJson = request.getParams();
        // Only the presence of the "appId" key is checked. Its value is read afterwards with
        // optString.
        if (paramsJson == null || !paramsJson.has("appId")) {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(1);
            this.response.finish();
            return;
        }
        final String appId = paramsJson.optString("appId");
        // The request is built and started inside the posted Runnable, and the callback completes
        // the response.
        post(new Runnable() {
            public void run() {
                AcquireTicketRequest request = new AcquireTicketRequest();
                request.setAppId(appId);
                RequestExecutor.executeAsync(activity, request, new TicketResponse(), new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 resp) {
                        // On success the result is {"ticket": ticket}. A JSONException while
                        // building it fails with the ticket_error message and no error code.
                        if (resp.isOk()) {
                            try {
                                String ticket = ((TicketResponse) resp).getTicket();
                                JSONObject json = new JSONObject();
                                json.put("ticket", ticket);
                                response.setResult(json);
                                response.finish();
                            } catch (JSONException e) {
                                response.setSuccess(false);
                                response.setMessage(AppUtils.getString2(R.string.ticket_error));
                                response.finish();
                            }
                        } else {
                            // A failed request is reported with error code 13402 and the
                            // get_ticket_fail message.
                            response.setSuccess(false);
                            response.setErrorCode(13402);
                            response.setMessage(AppUtils.getString2(R.string.get_ticket_fail));
                            response.finish();
                        }
                    }
                });
            }
        });

    }

}
