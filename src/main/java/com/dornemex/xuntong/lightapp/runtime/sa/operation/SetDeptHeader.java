/*
 * Lets JavaScript set a department's heads. execute checks the orgId parameter and opens
 * OrganStructureActivity in edit mode for that org under RequestCodes.SET_DEPT_HEADER. When it
 * returns, onActivityResult passes the result to handleDeptResult, which reads the chosen people
 * and the org id and name from the intent. sendDeptResult then builds the JSON reply. A cancelled
 * screen fails the response with a user-cancel message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.logsdk.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置当前部门主管：跳转到设置部门主管选择页面
 */
public class SetDeptHeader extends BaseJsOperation implements ActivityResultHandler {

    public SetDeptHeader(Activity activity) {
        super(activity);
    }

    /**
     * This empty check repeats the one in execute, so a blank id never starts the screen.
     */
    private void openOrgStructure(String orgId) {
        if (StringUtils2.isEmpty(orgId)) {
            return;
        }

        Intent intentorg = new Intent();
        intentorg.putExtra("intent_isfrom_lightapp_setdetp_header", true);
        intentorg.putExtra("intent_isfrom_lightapp_orgid", orgId);
        intentorg.putExtra("intent_is_editModel", true);
        intentorg.setClass(activity, OrganStructureActivity.class);
        activity.startActivityForResult(intentorg, RequestCodes.SET_DEPT_HEADER);
    }

    /**
     * Builds {orgId, orgName, headers:[{name, avatarUrl, personId}]}. People with an empty id are
     * left out, and a null list gives an empty headers array. For example, two people of whom one
     * has no id give a single headers entry. Any exception while building is logged, and the call
     * then fails with an empty message.
     */
    private void sendDeptResult(String orgId, String orgName, List<PersonDetail> selectedList) {
        JSONObject jobj = null;
        JSONArray jsonArr = new JSONArray();
        try {
            if (selectedList != null) {
                for (PersonDetail item : selectedList) {
                    String name = item.name;
                    String avatarUrl = item.photoUrl;
                    String personId = item.id;
                    if (!StringUtils2.isEmpty(personId)) {
                        JSONObject jobjTmp = new JSONObject();
                        jobjTmp.put("name", name);
                        jobjTmp.put("avatarUrl", avatarUrl);
                        jobjTmp.put("personId", personId);
                        jsonArr.put(jobjTmp);
                    }
                }
            }

            jobj = new JSONObject();
            jobj.put("orgId", orgId);
            jobj.put("orgName", orgName);
            jobj.put("headers", jsonArr);
            response.succeed(jobj);
        } catch (Exception e) {
            Logger.error("ActivityJSBridgeImplForResult", "setDeptResultToLightAPP:" + e.getMessage());
            response.fail("");
        }
    }

    private void handleDeptResult(int resultCode, Intent data) {
        // The org id and name come from the result intent, not the request, so the reply reflects
        // what the screen reported.
        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> resultList = (List<PersonDetail>) data
                    .getSerializableExtra("req_set_deptheader_result");
            String orgId = data.getStringExtra("req_setdeptheader_orgid");
            String orgName = data.getStringExtra("req_setdeptheader_deptname");
            sendDeptResult(orgId, orgName, resultList);
        } else {//cancel
            response.fail(AppHelper.getString3(R.string.user_cancel));
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.SET_DEPT_HEADER) {
            handleDeptResult(resultCode, data);
            return false;
        }
        return false;
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse resp) throws Exception {
        // Async first, since success is sent only after the org screen returns. A missing orgId
        // gets a params error right away.
        resp.setAsync(true);
        JSONObject params = jsRequest.getParams();
        String orgId = params.optString("orgId");
        if (StringUtils2.isEmpty(orgId)) {
            resp.setError(AppHelper.getString3(R.string.params_orgId_empty));
            resp.send();
            return;
        }
        openOrgStructure(orgId);
    }
}
