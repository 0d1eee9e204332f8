/*
 * Lets a web page pick business units through the department selection screen and returns the
 * chosen ones. execute turns the page's preselected units into OrgInfo objects and an id list,
 * then opens the screen with request code SELECT_ORG. onActivityResult forwards that code's result
 * to handleSelectResult, which builds the answer and completes the response field.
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

public class SelectOrgOperation extends BaseJsOperation implements ActivityResultHandler {

    public SelectOrgOperation(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored; either way the method reports not handled.
        if (requestCode != RequestCodes.SELECT_ORG) {
            return false;
        }
        handleSelectResult(resultCode, data);
        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {

        JSONObject params = request.getParams();
        jsResponse.setAsync(true);
        // Missing params answer at once with a failure through send.
        if (params == null) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.send();
            return;
        }

        JSONArray selectOrgArray = null;
        try {
            // getJSONArray throws when the key is absent or not an array; the exception is logged,
            // the loop below is skipped and nothing is preselected.
            selectOrgArray = params.getJSONArray("selectBusinessUnits");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<String> select_app_list = new ArrayList<>();
        ArrayList<OrgInfo> selectOrgList = new ArrayList<>();

        JSONObject json;
        try {
            if (selectOrgArray != null) {
                // A bad entry ends the loop through the catch below, keeping the units parsed
                // before it.
                for (int i = 0; i < selectOrgArray.length(); i++) {
                    json = selectOrgArray.getJSONObject(i);
                    OrgInfo o = new OrgInfo();
                    o.setId(BaseResponse2.getString(json, "orgId"));
                    o.setName(BaseResponse2.getString(json, "orgName"));
                    selectOrgList.add(o);
                    // The same orgId goes both into the preselected OrgInfo list and into the id
                    // list passed as extra_whitelist_lightapp.
                    select_app_list.add(BaseResponse2.getString(json, "orgId"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An absent isMulti reads as false, meaning single choice.
        boolean isMulti = params.optBoolean("isMulti");

        Bundle b = new Bundle();
        b.putBoolean("is_multiple_choice", isMulti);
        b.putBoolean("intent_is_from_selectorgs_bridge", true);
        b.putSerializable("INTENT_SELECT_ORGINFOS", selectOrgList);
        b.putSerializable("extra_whitelist_lightapp", select_app_list);
        b.putSerializable("intent_is_from_business_unit", true);
        b.putInt("intent_req_dept_types", 1);
        ActivityIntentTools.startActivityWithBundleForResult(activity, DepartmentSelectActivity.class, b, RequestCodes.SELECT_ORG);
    }

    private void handleSelectResult(int resultCode, Intent data) {
        // For one unit with id d1, name Sales and null personCount, the answer is
        // {"orgs":[{"orgId":"d1","personCount":"","orgName":"Sales"}]}.
        if (resultCode == Activity.RESULT_OK) {
            JSONObject selectOrgResult = null;
            ArrayList<OrgInfo> orgs = (ArrayList<OrgInfo>) data.getSerializableExtra("intent_select_dept_list");
            // A RESULT_OK with no list or an empty list sends nothing from this method.
            if (orgs != null && !orgs.isEmpty()) {
                selectOrgResult = new JSONObject();
                JSONArray orgArray = new JSONArray();
                for (OrgInfo org : orgs) {
                    try {
                        String personCount = "";
                        String oid = org.getId();
                        // A null personCount is sent as an empty string.
                        if (org.personCount != null) {
                            personCount = org.personCount;
                        }
                        String oname = org.name;
                        JSONObject ot = new JSONObject();
                        ot.put("orgId", oid);
                        ot.put("personCount", personCount);
                        ot.put("orgName", oname);
                        orgArray.put(ot);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (orgArray != null && selectOrgResult != null) {
                    try {
                        selectOrgResult.put("orgs", orgArray);
                        response.success(selectOrgResult);
                    } catch (JSONException e) {
                        response.fail(e.getMessage());
                    }
                }
            }

        } else {
            // Every result code other than RESULT_OK, not only a cancel, is reported with the user
            // cancel message.
            response.finishWithError(AppUtils.getString2(R.string.user_cancel));
        }
    }
}
