/*
 * Switches the host's app-option state from a bridge call. It reads the boolean "open", which is
 * false when absent, and passes it to setAppOptionOpen on a posted runnable when the host is a
 * LightAppActivity or a HybridAppActivity.
 */
package app.bridge;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.aldemex.melvenix.client.R;
import com.melvenix.android.util.AppUtils;
import com.galvonex.ui.activity.app.HybridAppActivity;

import org.json.JSONObject;

public class ToggleAppOptionOperation extends BaseJsOperation {

    public ToggleAppOptionOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject requestDataObj = request.getParams();
        if (requestDataObj == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(0x01);
            this.response.complete();
            return;
        }

        // Held in a final local so the posted runnable can capture it.
        final boolean open = requestDataObj.optBoolean("open");
        post(new Runnable() {
            @Override
            public void run() {
                // Hosts of any other type are left unchanged; LightAppActivity is checked first,
                // so a host that is both takes that branch.
                if (activity instanceof LightAppActivity) {
                    ((LightAppActivity) activity).setAppOptionOpen(open);
                } else if (activity instanceof HybridAppActivity) {
                    ((HybridAppActivity) activity).setAppOptionOpen(open);
                }
            }
        });
    }
}
