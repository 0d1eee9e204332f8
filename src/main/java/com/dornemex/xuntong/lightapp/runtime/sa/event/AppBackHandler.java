/*
 * Wraps the returning app's id in a one-field JSON object under the key appID and sends it to the
 * page as APP_BACK through the base class's JSON path.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AppBackData;

import org.json.JSONException;
import org.json.JSONObject;

/** * 语义：从其他应用返回 */
public class AppBackHandler extends JsEventHandler<AppBackData>{
    @Override
    public void handleEvent(AppBackData data) {
        // A null payload sends no event at all.
        if (data != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("appID", data.appId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendJsonEvent(JsEventManager.Event.APP_BACK, json);
        }
    }
}
