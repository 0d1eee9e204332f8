/*
 * Opens SetNavorgNameActivity for result so the user can rename the current work circle, and
 * replies to JavaScript when it closes. execute only starts the screen and marks the response
 * async. onActivityResult reads the error code and the new name from the returned intent. Code
 * 14300 with a non-empty name replies success with {name}, and any other code replies failure with
 * that code. A missing intent or a non-OK result fails with the js_bridge_1 message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.SetNavorgNameActivity;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改当前工作圈名称
 */
public class SetOrgName extends BaseJsOperation implements ActivityResultHandler {

    public SetOrgName(Activity activity) {
        super(activity);
    }

    private void openNameEditor() {
        response.setAsync(true);
        Intent changeIntent = new Intent();
        changeIntent.setClass(activity, SetNavorgNameActivity.class);
        changeIntent.putExtra("intent_is_from_light_app", true);
        activity.startActivityForResult(changeIntent, RequestCodes.SET_ORG_NAME);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.SET_ORG_NAME) {
            String errorMessage = "";
            int errorCode = -1;
            if (data != null && resultCode == Activity.RESULT_OK) {
                // A missing error-code extra reads as -1, which takes the failure branch.
                errorCode = data.getIntExtra("result_change_name_errorcode", -1);
                errorMessage = data.getStringExtra("result_change_name_newname");
                // The extra read into errorMessage holds the new name. For example, code 14300
                // with name "Team" sends {"name":"Team"}, while 14300 with an empty name sends no
                // reply here.
                if (14300 == errorCode) {
                    if (!StringUtils2.isEmpty(errorMessage)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            response.setSuccess(true);
                            jsonObject.put("name", errorMessage);
                            response.setData(jsonObject);
                            response.send();
                            return false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.setErrorCode(errorCode);
                    response.setSuccess(false);
                    response.send();
                }
            } else {
                response.fail(AppHelper.getString3(R.string.js_bridge_1));
            }
            return false;
        }
        return false;
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse resp) throws Exception {
        openNameEditor();
    }
}
