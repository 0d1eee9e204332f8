/*
 * Records a tracking event named by the request's eventId, with the optional "events" object as
 * its properties, then completes the reply. Missing params or an empty eventId give error code 1.
 */
package app.bridge;

import android.app.Activity;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

public class OpenCalendarEventOperation extends BaseJsOperation {
    public OpenCalendarEventOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest2 jsRequest2, JsResponse JsResponse) throws Exception {
        // Marked async; every exit path completes the inherited response field explicitly.
        JsResponse.setAsync(true);
        JSONObject reqData = jsRequest2.getParams();
        if (reqData == null) {
            JsResponse.setSuccess(false);
            JsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            JsResponse.setErrorCode(0x01);
            this.response.complete();
            return;
        }
        String eventId = reqData.optString("eventId");
        // An empty or missing eventId is rejected with the same code and message as missing
        // params.
        if (StringUtils2.isEmpty(eventId)) {
            JsResponse.setSuccess(false);
            JsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            JsResponse.setErrorCode(0x01);
            this.response.complete();
            return;
        }
        JSONObject param = reqData.optJSONObject("events");
        // Without an "events" object the event is logged by id alone; otherwise the object goes
        // with it, e.g. {"eventId":"x","events":{"k":1}} sends id "x" with properties {"k":1}.
        if (param == null) {
            SigninEventTracker.trackZhugeEvent(activity, eventId);
        } else {
            SigninEventTracker.trackWithJson(activity, eventId, param);
        }
        this.response.complete();
    }
}
