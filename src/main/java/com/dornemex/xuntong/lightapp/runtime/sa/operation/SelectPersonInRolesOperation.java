/*
 * Lets a web page pick contacts through a role-based picker and returns them to JS. execute turns
 * the JSON options into intent extras and starts either PersonContactRolesActivity or
 * RoleGroupsMainActivity under RequestCodes.SELECT_PERSON_IN_ROLES. onActivityResult then hands
 * that result to handleRoleSelectResult, which reads the chosen PersonDetail list from GlobalCache
 * rather than from the returned intent. sendPersonList converts the list to JSON and sends it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.role.activitys.PersonContactRolesActivity;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectPersonInRolesOperation extends BaseJsOperation implements ActivityResultHandler {
    public SelectPersonInRolesOperation(Activity activity, Object ... args) {
        super(activity, args);
    }

    /**
     * The picker passes its selection through the GlobalCache singleton. The value is cleared
     * right after being read so a later result cannot pick up this list again.
     */
    private void handleRoleSelectResult(int resultCode, Intent data, boolean isMulti) {
        if (resultCode == Activity.RESULT_OK) {//选择联系人成功
            List<PersonDetail> list = (List<PersonDetail>) GlobalCache.getInstance().getValue();
            GlobalCache.getInstance().setValue(null);
            if (list != null && list.size() >= 0) {
                sendPersonList(list);
            } else {
                response.fail("");
            }
        } else {
            // Any result other than RESULT_OK is reported as a user cancel, with that localized
            // message.
            response.fail(AppUtils.getString2(R.string.user_cancel));
        }
    }

    /**
     * 获取有效的联系人,之后通过js返回
     */
    private void sendPersonList(List<PersonDetail> persons) {
        // Builds {"persons":[{"openId","name","eid","avatarUrl"}]}. For example, three people
        // where one has a blank oid yield two entries.
        JSONArray ret = new JSONArray();
        try {
            for (int i = 0; i < persons.size(); i++) {
                PersonDetail person = persons.get(i);
                String openId = person.oid;
                String name = person.name;
                String photoUrl = person.photoUrl;
                String eid = person.eid;
                // People without an open id are left out, because the page identifies each person
                // by openId.
                if (!StringUtils2.isBlank(openId)) {
                    JSONObject selectPersonObj = new JSONObject();
                    selectPersonObj.put("openId", openId);
                    selectPersonObj.put("name", name);
                    selectPersonObj.put("eid", eid);
                    if (StringUtils2.isEmpty(photoUrl)) {
                        // An empty photo URL is replaced with AppConfig.getPhotoUrl(null), so
                        // every entry has an avatarUrl.
                        photoUrl = AppConfig.getPhotoUrl(null);
                    }
                    selectPersonObj.put("avatarUrl", photoUrl);
                    ret.put(selectPersonObj);
                }
            }
            if (ret.length() >= 0) {
                JSONObject js = new JSONObject();
                js.put("persons", ret);
                response.success(js);
            } else {
                response.fail("");
            }
        } catch (Exception e) {
            // A JSON error is only logged here, and no response is sent from this path.
            Logger.error("WebActivity", "toJumpSelectPersonInRoles:" + e.getMessage());
        }
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the role-picker request code is handled, and false is returned in every case.
        if (requestCode == RequestCodes.SELECT_PERSON_IN_ROLES) {
            handleRoleSelectResult(resultCode, data, true);
        }
        return false;
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse jsResponse) throws Exception {
        //传入参数
        JSONObject params = jsRequest.getParamJson();
        // Without parameters the response is marked failed and the method returns before setting
        // it pending.
        if (params == null) {
            jsResponse.setSuccess(false);
            jsResponse.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        jsResponse.setPending(true);
        // The "ignore" and "selected" id arrays become string lists. Each list stays null when its
        // array is absent or empty, so the extras then carry null.
        JSONArray ignoreArray = params.optJSONArray("ignore");
        ArrayList<String> ignorePersonIds = null;
        if (ignoreArray != null && ignoreArray.length() > 0) {
            ignorePersonIds = new ArrayList<String>();
            for (int i = 0; i < ignoreArray.length(); i++) {
                ignorePersonIds.add(ignoreArray.optString(i).toString());
            }
        }
        JSONArray selectedArray = params.optJSONArray("selected");
        ArrayList<String> selectedIds = null;
        if (selectedArray != null && selectedArray.length() > 0) {
            selectedIds = new ArrayList<String>();
            for (int i = 0; i < selectedArray.length(); i++) {
                selectedIds.add(selectedArray.optString(i).toString());
            }
        }
        boolean isMultiOpt = params.optBoolean("isMulti");
        String appIdsOpt = params.optString("appIds");
        boolean isShowMeOpt = params.optBoolean("isShowMe");
        String bottomTextOpt = params.optString("buttonTitle");
        // minSelect defaults to -1 and maxSelect to 0, because optInt returns 0 for a missing key.
        // isMulti and isShowMe default to false.
        int minSelectOpt = params.optInt("minSelect", -1);
        int maxSelectOpt = params.optInt("maxSelect");
        boolean showSelectedRoles = params.optBoolean("showSelectedRoles", false);
        String seletedRoleIds = params.optString("selectedRoleIds");
        Intent intent = new Intent();
        //是角色入口还是人员入口
        if (showSelectedRoles) {//角色入口
            intent.putExtra("intent_is_from_select_persons_in_role_js", true);
            intent.putExtra("intent_selected_role_ids", seletedRoleIds);
            intent.setClass(activity, PersonContactRolesActivity.class);
            intent.putExtra("intent_is_showme", isShowMeOpt);
            intent.putExtra("is_multiple_choice", isMultiOpt);
            intent.putExtra("intent_from_mini_selected", minSelectOpt);
            intent.putExtra("intent_from_ignores_person_ids", ignorePersonIds);
            intent.putExtra("intent_from_selected_person_ids", selectedIds);
            intent.putExtra("intent_maxselect_person_count", maxSelectOpt);
            intent.putExtra("intent_personcontact_bottom_text", bottomTextOpt);
        } else {
            intent.setClass(activity, RoleGroupsMainActivity.class);
            intent.putExtra("intent_is_showme", isShowMeOpt);
            intent.putExtra("is_multiple_choice", isMultiOpt);
            intent.putExtra("intent_from_personcontact_selected", true);
            intent.putExtra("intent_req_appids", appIdsOpt);
            intent.putExtra("intent_maxselect_person_count", maxSelectOpt);
            intent.putExtra("intent_personcontact_bottom_text", bottomTextOpt);
            intent.putExtra("intent_from_ignores_person_ids", ignorePersonIds);
            intent.putExtra("intent_from_selected_person_ids", selectedIds);
            intent.putExtra("intent_from_js_bridge", true);//是否从js跳转
            intent.putExtra("intent_from_mini_selected", minSelectOpt);
        }

        // Launched directly, without post, so execute must run on a thread that may start
        // activities.
        activity.startActivityForResult(intent, RequestCodes.SELECT_PERSON_IN_ROLES);
    }
}
