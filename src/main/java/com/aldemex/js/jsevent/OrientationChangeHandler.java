/*
 * Turns a native orientation value into a web-page event. handleEvent maps the int to a string and
 * wraps it in a JSON object. It then fires ORIENTATION_CHANGE on the handler's webView through
 * JsBridgeCaller and logs the string.
 */
package com.aldemex.js.jsevent;

import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeCaller;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.logsdk.SyncLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面方向变化监听
 */
@NBSInstrumented
public class OrientationChangeHandler extends JsEventHandler<OrientationData> {
    @Override
    public void handleEvent(OrientationData data) {
        String orientation = null;
        // Only value 2 maps to landscape; 0, 1 or any other value gives portrait, so an input of 2
        // sends {"orientation":"landscape"}.
        if (data.orientation == 2) {
            orientation = "landscape";//横屏
        } else {
            orientation = "portrait";//竖屏
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orientation", orientation);
            // If put throws JSONException, the trigger and the log are both skipped and the page
            // gets no event.
            JsBridgeCaller.getInstance().triggerEvent(webView, JsEventManager.Event.ORIENTATION_CHANGE, NBSJSONObjectInstrumentation.toString(jsonObject));
            SyncLog.info(OrientationChangeHandler.class.getSimpleName(), orientation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
