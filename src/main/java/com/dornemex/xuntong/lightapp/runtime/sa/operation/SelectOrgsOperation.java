/*
 * Lets a web page choose organizations with DepartmentSelectActivity, preselecting ones it passes
 * in, and returns the picks. execute converts selectedOrgs into OrgInfo objects and an id
 * whitelist. It packs these with the isMulti, isAllowEmpty and type options into a bundle and
 * starts the picker with request code ORG_SELECT. onActivityResult forwards that code to
 * handleOrgSelectResult, which replies with an orgs array, an empty orgs array, or a user_cancel
 * error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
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
public class SelectOrgsOperation extends BaseJsOperation implements ActivityResultHandler {

    public SelectOrgsOperation(Activity activity) {
        super(activity);
    }

    /**
     * On RESULT_OK each OrgInfo in intent_select_dept_list becomes one entry. For example, id a,
     * name Sales and a null personCount give {"orgId":"a","personCount":"","orgName":"Sales"}. A
     * missing or empty list replies {"orgs":[]}, and any other result code sends the user_cancel
     * error.
     */
    private void handleOrgSelectResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<OrgInfo> orgInfos = (ArrayList<OrgInfo>) data.getSerializableExtra("intent_select_dept_list");
            JSONObject result = null;
            JSONArray array = null;
            if (orgInfos != null && !orgInfos.isEmpty()) {
                result = new JSONObject();
                String orgId;
                String orgName;
                String orgPersonCount = "";
                array = new JSONArray();
                for (OrgInfo info : orgInfos) {
                    try {
                        orgId = info.getId();
                        // Reset for each entry so one org's count does not carry over to the next
                        // when its personCount is null.
                        orgPersonCount = "";
                        if (info.personCount != null) {
                            orgPersonCount = info.personCount;
                        }
                        orgName = info.name;
                        JSONObject json = new JSONObject();
                        json.put("orgId", orgId);
                        json.put("personCount", orgPersonCount);
                        json.put("orgName", orgName);
                        array.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (array != null && result != null) {
                try {
                    result.put("orgs", array);
                    response.sendData(result);
                } catch (JSONException e) {
                    response.sendError(e.getMessage());
                }
            } else {
                try {
                    JSONObject emtpyResult = new JSONObject();
                    emtpyResult.put("orgs", new JSONArray());
                    response.sendData(emtpyResult);
                } catch (JSONException e) {
                    response.sendError(e.getMessage());
                }
            }
        } else {
            response.sendError(AppUtils.getString2(R.string.user_cancel));
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RequestCodes.ORG_SELECT == requestCode) {
            handleOrgSelectResult(resultCode, data);
        }
        // Returns false for every request code, including ORG_SELECT.
        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject param = request.getParams();
        response.setAsync(true);
        if (param == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.finish();
            return;

        }
        JSONArray selectedOrgs = null;
        try {
            // getJSONArray throws when the key is missing or not an array, leaving selectedOrgs
            // null so the picker opens with nothing preselected.
            selectedOrgs = param.getJSONArray("selectedOrgs");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<String> orgsList = new ArrayList<>();
        final ArrayList<OrgInfo> orgInfos = new ArrayList<>();
        if(selectedOrgs != null){
            JSONObject org;
            try {
                // An error on any element stops the loop, keeping the entries already added to
                // both lists.
                for (int i = 0;  i < selectedOrgs.length(); i++ ) {
                    org = selectedOrgs.getJSONObject(i);
                    OrgInfo info = new OrgInfo();
                    info.setId(BaseResponse2.getString(org, "orgId"));
                    info.setName(BaseResponse2.getString(org, "orgName"));
                    orgInfos.add(info);
                    // The same orgId goes into both the OrgInfo list and the plain id list stored
                    // under extra_whitelist_lightapp.
                    orgsList.add(BaseResponse2.getString(org, "orgId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // isMulti reads as false when absent, isAllowEmpty is false unless given, and type
        // defaults to 0.
        boolean isMulti = param.optBoolean("isMulti");
        boolean isAllowEmpty = param.optBoolean("isAllowEmpty", false);
        int reqTypes = param.optInt("type", 0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_multiple_choice", isMulti);
        bundle.putBoolean("intent_is_from_selectorgs_bridge", true);
        bundle.putSerializable("INTENT_SELECT_ORGINFOS", orgInfos);
        bundle.putSerializable("extra_whitelist_lightapp", orgsList);
        bundle.putInt("intent_req_dept_types", reqTypes);
        bundle.putBoolean("intent_is_allow_empty", isAllowEmpty);
        ActivityIntentTools.startActivityWithBundleForResult(activity,
                DepartmentSelectActivity.class, bundle, RequestCodes.ORG_SELECT);
    }
}
