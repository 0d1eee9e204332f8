/*
 * Lets a web page pick a check point on a map and returns the chosen place. execute marks the JS
 * response async, packs the page's titles and offset into a Bundle and opens the map screen with
 * request code CHECK_POINT. onActivityResult later completes the response field with either the
 * place as JSON or a failure, so the page gets its answer only after the map screen returns.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.galvonex.checkin.domain.CheckPointInfo;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 选择位置
 */
public class CheckPointSelectOperation extends BaseJsOperation implements ActivityResultHandler {

    public CheckPointSelectOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for any other request code still completes the response as a failure and is
        // reported as not handled.
        if (requestCode != RequestCodes.CHECK_POINT) {
            response.setSuccess(false);
            response.setData(null);
            response.complete();
            return false;
        }
        // A null Intent or a missing extra falls through to the failure at the end of the method.
        if (data != null && data.hasExtra("setcheckpointinfokey")) {
            /* 保存新驻点信息 */
            Bundle bundle=data.getExtras();
            CheckPointInfo checkpointinfo=(CheckPointInfo)bundle.getSerializable("setcheckpointinfokey");

            if(checkpointinfo==null){
                response.setSuccess(false);
                response.setData(null);
                response.complete();
                return false;
            }else{
                JSONObject json=new JSONObject();
                try {
                    // Field names are remapped: positionName becomes address and address becomes
                    // addressDetail, so a point named Office at Main St 1 gives
                    // {"address":"Office","addressDetail":"Main St 1",...} plus lng and lat.
                    json.put("address",checkpointinfo.positionName);
                    json.put("addressDetail",checkpointinfo.address);
                    json.put("lng",checkpointinfo.lng);
                    json.put("lat",checkpointinfo.lat);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.setSuccess(true);
                response.setData(json);
                response.complete();
                // True only on this path, where a point was delivered.
                return true;
            }
        }
        /* 返回-设置驻点 */
        response.setSuccess(false);
        response.setData(null);
        response.complete();
        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        String title = "";
        String button = "";
        Integer divideNumber = 0;
        JSONObject params = request.getParams();
        jsResponse.setAsync(true);
        // Absent params or keys leave empty titles and offset 0, because optString and optInt fall
        // back to those values.
        if (params != null) {
            title = params.optString("navTitle");
            button = params.optString("btnTitle");
            divideNumber = params.optInt("offset");
        }
        Bundle bundle = new Bundle();
        bundle.putString("navTitle", title);
        bundle.putString("btnTitle", button);
        bundle.putInt("offset", divideNumber);
        bundle.putInt("from_operation", 1);
        ActivityIntentTools.openCheckPointMap(activity, bundle, "fromAdd", null, RequestCodes.CHECK_POINT);
    }

}
