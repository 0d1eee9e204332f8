/*
 * Opens the new-event screen from a bridge call, passing the title taken from the request
 * parameters; a call without parameters is answered with error code 1 and a generic message.
 */
package app.bridge;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.aldemex.melvenix.client.R;
import com.melvenix.android.util.AppUtils;
import com.aldemex.ui.activity.NewEventActivity;

import org.json.JSONObject;

public class CreateEventOperation extends BaseJsOperation {

    public CreateEventOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject reqData = request.getParams();
        if (reqData == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(0x01);
            this.response.complete();
            return;
        }

        String title = reqData.optString("title");
        String id = reqData.optString("id");

        // Started directly from execute on the activity held by BaseJsOperation; optString gives
        // an empty title when the "title" key is absent.
        NewEventActivity.start(activity, title);
    }
}
