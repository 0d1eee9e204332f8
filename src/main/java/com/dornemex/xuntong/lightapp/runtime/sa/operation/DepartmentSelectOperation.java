/*
 * Lets a web page pick departments through DepartmentSelectActivity and returns the chosen ids.
 * execute reads isMulti, marks the response async and starts the picker with request code
 * DEPARTMENT_SELECT. The activity result comes back through onActivityResult, which forwards only
 * that code to handleDepartmentResult. That method completes the response execute left open, so
 * both must run in this order on the same instance.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择部门
 */
public class DepartmentSelectOperation extends BaseJsOperation implements ActivityResultHandler {

    public DepartmentSelectOperation(Activity activity) {
        super(activity);
    }

    /**
     * On RESULT_OK it prefers department_names_list and falls back to the single department_id.
     * For example, a list holding orgs with ids a and b gives {"orgids":["a","b"]}, while an empty
     * list with department_id c gives {"orgids":["c"]}. List entries with an empty id are skipped,
     * and if neither source is present no reply is sent. Any other result code finishes with the
     * user_cancel message.
     */
    private void handleDepartmentResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<OrgInfo> orgInfos = (ArrayList) data.getSerializableExtra("department_names_list");
            String orgId = data.getStringExtra("department_id");
            String orgName = data.getStringExtra("department_name");
            JSONObject selectResult = null;
            JSONArray orgs = null;
            if (orgInfos != null && !orgInfos.isEmpty()) {
                selectResult = new JSONObject();
                orgs = new JSONArray();
                for (OrgInfo org : orgInfos) {
                    if (!StringUtils2.isEmpty(org.id)) {
                        orgs.put(org.id);
                    }
                }
            } else if (!StringUtils2.isEmpty(orgId)) {
                selectResult = new JSONObject();
                orgs = new JSONArray();
                orgs.put(orgId);
            }
            if (orgs != null && selectResult != null) {
                try {
                    selectResult.put("orgids", orgs);
                    response.setData(selectResult);
                    response.setSuccess(true);
                    response.finish();
                } catch (JSONException e) {
                    response.setMessage(e.getMessage());
                    response.finish();
                }
            }
        } else {
            response.setMessage(AppUtils.getString2(R.string.user_cancel));
            response.finish();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.DEPARTMENT_SELECT) {
            handleDepartmentResult(resultCode, data);
        }
        // Returns false for every request code, including the one it handles.
        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject param = request.getParams();
        // A missing parameter object fails here, before the response is marked async.
        if (param == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        response.setAsync(true);
        boolean isMulti = param.optBoolean("isMulti");
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_multiple_choice", isMulti);
        ActivityIntentTools.startActivityWithBundleForResult(activity, DepartmentSelectActivity.class, bundle, RequestCodes.DEPARTMENT_SELECT);
    }
}
