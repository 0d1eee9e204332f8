/*
 * Lets JavaScript pick role groups. execute turns the selected and ignore arrays into RoleInfo
 * lists and passes them, with the multi-select flag and app ids, to RoleGroupsMainActivity,
 * started for result under RequestCodes.SELECT_ROLE_GROUPS. When that screen returns,
 * onActivityResult hands the result to handleRoleResult, which turns the returned RoleInfo list
 * back into JSON role objects. A cancel fails the response with a user-cancel message. Input parse
 * problems are logged and leave the affected list null rather than failing the call.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectRoleGroups extends BaseJsOperation implements ActivityResultHandler {

    public SelectRoleGroups(Activity activity) {
        super(activity);
    }

    /**
     * On RESULT_OK, each RoleInfo becomes {roleId, roleName, personCount}. An empty count becomes
     * 0, so a count of "" gives personCount 0 and "12" gives 12. A null or empty list still
     * succeeds, with roles as an empty array.
     */
    private void handleRoleResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            JSONArray roleArrays = new JSONArray();
            JSONObject returnJBject = new JSONObject();
            @SuppressWarnings("unchecked")
            List<RoleInfo> list = (ArrayList<RoleInfo>) data
                    .getSerializableExtra("intent_selected_back");
            if (list != null && !list.isEmpty()) {
                returnJBject = new JSONObject();
                roleArrays = new JSONArray();
                for (RoleInfo myItemEntity : list) {
                    // A JSONException on one role skips only that role, and the loop goes on with
                    // the rest.
                    try {
                        String id = myItemEntity.getId();
                        String rolename = myItemEntity.getRolename();
                        String personCount = myItemEntity.getPersonCount();

                        JSONObject roleJObj = new JSONObject();
                        roleJObj.put("roleId", id);
                        roleJObj.put("roleName", rolename);
                        if (TextUtils.isEmpty(personCount)) {
                            roleJObj.put("personCount", 0);
                        } else {
                            roleJObj.put("personCount", Integer.parseInt(personCount));
                        }
                        roleArrays.put(roleJObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (roleArrays != null && returnJBject != null) {
                try {
                    returnJBject.put("roles", roleArrays);
                    response.succeed(returnJBject);
                } catch (JSONException e) {
                    response.fail(e.getMessage());
                }
            }
        } else {//cancel
            response.fail(AppUtils.getString2(R.string.user_cancel));
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored. false is returned in both cases.
        if (requestCode == RequestCodes.SELECT_ROLE_GROUPS) {
            handleRoleResult(resultCode, data);
            return false;
        }
        return false;
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse resp) throws Exception {
        JSONObject parameters = jsRequest.getParams();
        // Async is set first, because the real reply comes only after the picker screen finishes.
        resp.setAsync(true);

        if (parameters == null) {
            resp.setSuccess(false);
            resp.setError(AppUtils.getString2(R.string.js_bridge_2));
            resp.send();
            return;
        }

        List<RoleInfo> assigneeUserAll = null;
        List<RoleInfo> assigneeUserNot = null;
        JSONArray selected = null;
        JSONArray ignore = null;
        // optJSONArray returns null for a missing selected key, while getJSONArray throws for a
        // missing ignore key. The catch then leaves ignore null, and selected keeps the value
        // already read.
        try {
            selected = parameters.optJSONArray("selected");
            ignore = parameters.getJSONArray("ignore");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each entry becomes a RoleInfo with personCount as text, defaulting to "0". Any
        // exception, such as one from a non-object entry, stops the loop and keeps the roles added
        // so far.
        try {
            if (selected != null && selected.length() > 0) {
                assigneeUserAll = new ArrayList<>();
                for (int i = 0; i < selected.length(); i++) {
                    JSONObject selectedJSObj = selected.optJSONObject(i);
                    RoleInfo info = new RoleInfo();
                    info.setId(selectedJSObj.optString("roleId"));
                    info.setRolename(selectedJSObj.optString("roleName"));
                    info.setPersonCount("" + selectedJSObj.optInt("personCount", 0));
                    assigneeUserAll.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (ignore != null && ignore.length() > 0) {
                assigneeUserNot = new ArrayList<>();
                for (int i = 0; i < ignore.length(); i++) {
                    JSONObject ignoreJSObj = ignore.optJSONObject(i);
                    RoleInfo info = new RoleInfo();
                    info.setId(ignoreJSObj.optString("roleId"));
                    info.setRolename(ignoreJSObj.optString("roleName"));
                    info.setPersonCount("" + ignoreJSObj.optInt("personCount", 0));
                    assigneeUserNot.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isMulti defaults to false and appIds to "SYS" when absent.
        boolean isMulti = parameters.optBoolean("isMulti");
        String appIds = parameters.optString("appIds", "SYS");

        Intent intentSelectPerson = new Intent();
        // Lists left null by missing or unparsable input are put as null extras.
        intentSelectPerson.putExtra("intent_white_list", (Serializable) assigneeUserAll);
        intentSelectPerson.putExtra("intent_black_list", (Serializable) assigneeUserNot);
        intentSelectPerson.putExtra("intent_ismulti", isMulti);
        intentSelectPerson.putExtra("intent_req_appids", appIds);
        intentSelectPerson.setClass(activity, RoleGroupsMainActivity.class);
        activity.startActivityForResult(intentSelectPerson, RequestCodes.SELECT_ROLE_GROUPS);
    }
}
