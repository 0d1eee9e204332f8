/*
 * Opens a department picker for a web page and returns the picked departments to the JS caller.
 * execute checks the params, marks the response async and turns the isMulti flag and the non-blank
 * entries of the blacklist and whitelist arrays into a Bundle. It then starts
 * DepartmentSelectActivity with the SELECT_DEPARTMENT request code. When that activity returns,
 * onActivityResult passes the result to handleDepartmentResult, which builds the persons array and
 * finishes the inherited response exactly once.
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
public class SelectDepartmentOperation extends BaseJsOperation implements ActivityResultHandler {

    public SelectDepartmentOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse response) throws Exception {
        JSONObject params = jsRequest.getParams();

        // Without params the call fails at once with a message, and no activity is started.
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
        } else {
            // The response is marked async because the answer only comes later, through
            // onActivityResult, after the picker closes.
            response.setAsync(true);
            boolean isMulti = params.optBoolean("isMulti");

            // Blank entries are dropped, so ["", "d1", " "] becomes ["d1"]; a missing array leaves
            // the list null.
            JSONArray blacklistData = params.optJSONArray("blacklist");
            ArrayList<String> blacklist = null;
            if (blacklistData != null) {
                blacklist = new ArrayList<>();
                for (int i = 0; i < blacklistData.length(); i++) {
                    String item = blacklistData.optString(i);
                    if (!StringUtils2.isBlank(item)) {
                        blacklist.add(item);
                    }
                }
            }

            JSONArray whitelistData = params.optJSONArray("whitelist");
            ArrayList<String> whitelist = null;
            if (whitelistData != null) {
                whitelist = new ArrayList<String>();
                for (int i = 0; i < whitelistData.length(); i++) {
                    String item = whitelistData.optString(i);
                    if (!StringUtils2.isBlank(item)) {
                        whitelist.add(item);
                    }
                }
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("is_multiple_choice", isMulti);

            // A list is only put in the bundle if it is non-empty, so an array made only of blank
            // strings acts the same as no array at all.
            if (blacklist != null && !blacklist.isEmpty()) {
                bundle.putStringArrayList("extra_blacklist_lightapp", blacklist);
            }
            if (whitelist != null && !whitelist.isEmpty()) {
                bundle.putStringArrayList("extra_whitelist_lightapp", whitelist);
            }
            // The request code must match the one checked in onActivityResult, or the result is
            // never delivered to the page.
            ActivityIntentTools.startActivityWithBundleForResult(activity, DepartmentSelectActivity.class, bundle,
                    RequestCodes.SELECT_DEPARTMENT);
        }
    }

    /**
     * Builds the JS result from the picker's extras; a multi-select list takes priority over the
     * single department_id/department_name pair.
     */
    private void handleDepartmentResult(int resultCode, Intent data) throws JSONException {
        if (resultCode == Activity.RESULT_OK) {
            // Entries whose id is blank are skipped, so a list of only blank ids yields an empty
            // persons array, which still counts as a success.
            ArrayList<OrgInfo> selectList = (ArrayList<OrgInfo>) data.getSerializableExtra(
                    "department_names_list");
            ArrayList<String> blackList = (ArrayList<String>) data.getSerializableExtra("extra_whitelist_lightapp");
            String orgId = data.getStringExtra("department_id");
            String orgName = data.getStringExtra("department_name");

            JSONObject retObj = null;
            JSONArray persons = null;
            if (selectList != null && !selectList.isEmpty()) {
                retObj = new JSONObject();
                persons = new JSONArray();
                for (OrgInfo org : selectList) {
                    if (!StringUtils2.isBlank(org.id)) {
                        JSONObject personObj = new JSONObject();
                        personObj.put("orgId", org.id);
                        personObj.put("name", org.name);
                        persons.put(personObj);
                    }
                }
            } else if (!StringUtils2.isBlank(orgId)) {
                retObj = new JSONObject();
                JSONObject personObj = new JSONObject();
                personObj.put("orgId", orgId);
                personObj.put("name", orgName);
                persons = new JSONArray();
                persons.put(personObj);
            }

            // Ids from the "extra_whitelist_lightapp" extra are appended as entries that carry
            // only orgId and no name.
            if (blackList != null && !blackList.isEmpty()) {
                if (persons == null) {
                    persons = new JSONArray();
                }

                for (String orgItemId : blackList) {
                    if (!StringUtils2.isBlank(orgItemId)) {
                        JSONObject personObj = new JSONObject();
                        personObj.put("orgId", orgItemId);
                        persons.put(personObj);
                    }
                }
            }

            // Success needs retObj, which is only created by one of the two selection branches.
            // For example, extra ids with no selected department give persons [{orgId:"x"}] but a
            // null retObj, and the call fails.
            if (persons != null && retObj != null) {
                retObj.put("persons", persons);
                response.setData(retObj);
                response.setSuccess(true);
                response.finish();
            } else {
                response.setSuccess(false);
                response.finish();
            }
        } else {
            // 取消选择
            response.setErrorMessage(AppUtils.getString2(R.string.user_cancel));
            response.finish();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. Because this method always returns false, the result is
        // never reported as consumed.
        if (requestCode == RequestCodes.SELECT_DEPARTMENT) {
            try {
                handleDepartmentResult(resultCode, data);
            } catch (JSONException e) {
                // A JSON failure while building the result still finishes the response, so the JS
                // side is not left waiting.
                response.setErrorMessage(e.getMessage());
                response.finish();
            }
        }
        return false;
    }
}
