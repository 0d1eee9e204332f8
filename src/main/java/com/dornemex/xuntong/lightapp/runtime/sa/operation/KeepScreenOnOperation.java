/*
 * Turns the keep-screen-on state on or off for a JS request by passing its boolean turnOn to a
 * BooleanCallback found among the constructor's extras, then answering asynchronously.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BooleanCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

/**
 * 控制屏幕常亮
 *
 */
public class KeepScreenOnOperation extends BaseJsOperation {
    public KeepScreenOnOperation(Activity activity, Object... extraParam) {
        super(activity, extraParam);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        this.response.setAsync(true);
        BooleanCallback callback = getExtra(BooleanCallback.class);
        // With no host callback the call throws the unsupported-interface message naming
        // IKeepScreenOn.
        if (callback == null) {
            throw new IllegalArgumentException(activity.getString(R.string.not_support_use, "IKeepScreenOn"));
        }
        JSONObject data = this.request.getParams();
        // Missing params or a missing turnOn key both fail; getBoolean also accepts the strings
        // true and false.
        if (data != null && data.has("turnOn")) {
            callback.onToggle(data.getBoolean("turnOn"));
            this.response.onSuccess(null);
        } else {
            this.response.onFail(AppUtils.getString2(R.string.js_bridge_2));
        }
    }
}
