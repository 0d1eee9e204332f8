/*
 * Bridge operation that opens another app named by the "appId" param through AppOperationUtil,
 * using a PortalModel that carries only that id. Missing params or an empty appId end the call
 * with error code 1; otherwise success is reported as soon as the open call returns.
 */
package app.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

/**
 * 启动子应用
 */
public class OpenSubAppOp extends BaseJsOperation {

    public OpenSubAppOp(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        JSONObject data = request.getParams();
        // optString without a default gives "" for a missing key, so the isEmpty check below
        // catches absent and blank ids alike.
        String appId = data != null ? data.optString("appId") : null;
        String query = data != null ? data.optString("query") : null;
        if (data == null || TextUtils.isEmpty(appId)) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(1);
            jsResponse.done();
            return;
        }
        response.setAsync(true);
        // The model carries the app id and nothing else.
        PortalModel portalModel = new PortalModel();
        portalModel.setAppId(appId);
        AppOperationUtil.openApp(activity, portalModel);
        jsResponse.setSuccess(true);
        jsResponse.done();
    }
}
