/*
 * Serves the JS bridge's contact-picker call by opening SelectReplyContactActivity for a group and
 * later answering the page with the chosen people. execute checks the parameters, limits the
 * selection count and passes any preselected ids, then starts the picker with
 * RequestCodes.REQUEST_SELECT_CONTACT. When the picker returns, onActivityResult sends that
 * request code to handleSelectResult. handleSelectResult reads the chosen PersonDetail list from
 * the GlobalCache singleton and clears it. sendSelectedPersons then turns each person into a JSON
 * object inside a "persons" array. Both answers go through the response held by the base class,
 * not a parameter.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.config.AppConfig;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.Md5Digest;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选人界面
 */
public class ContactSelector extends BaseJsOperation implements ActivityResultHandler {
    public ContactSelector(Activity activity) {
        super(activity);
    }

    /**
     * A cancelled picker is reported as the localized user-cancel error, and an OK result with
     * nothing chosen is reported as an empty error message.
     */
    private void handleSelectResult(int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The chosen list comes from the shared GlobalCache value rather than from the Intent
            // extras, so the data parameter is never read.
            List<PersonDetail> selectedPersonDetails = (List<PersonDetail>) GlobalCache.getInstance().getValue();
            // The cache is cleared right after reading, so a later result cannot pick up the same
            // list again.
            GlobalCache.getInstance().setValue(null);
            if (selectedPersonDetails != null && selectedPersonDetails.size() > 0) {
                // From this path there is no phone data and no unlogged ids, so each entry carries
                // only openId, name, avatarUrl and, when present, wbUseId.
                sendSelectedPersons(selectedPersonDetails, null, false, true);
            } else {
                response.sendError("");
            }
        } else {
            response.sendError(AppUtils.getString2(R.string.user_cancel));
        }
    }

    private void sendSelectedPersons(List<PersonDetail> selectedPersonDetails, List<String> unLoginPersons, boolean withPhoneNo, boolean addWbUseId) {
        JSONArray persons = new JSONArray();
        try {
            for (PersonDetail person : selectedPersonDetails) {
                String openId = person.oid;
                String name = person.name;
                String photoUrl = person.photoUrl;
                // Blank optional fields become "" rather than null, so the page always receives a
                // string for them when withPhoneNo is set.
                String phoneNo = StringUtils2.isBlank(person.defaultPhone) ? "" : person.defaultPhone;
                String personId = person.id;
                String remarkName = StringUtils2.isBlank(person.remark_name) ? "" : person.remark_name;// 备注名
                String remarkCompanyName = StringUtils2.isBlank(person.remark_companyname) ? "" : person.remark_companyname;// 备注公司名
                // The raw wbUserId is never sent; only its lowercase MD5 hex digest goes out, and
                // an empty id yields "", which step 76 then leaves out.
                String wbUseId = StringUtils2.isEmpty(person.wbUserId) ? "" : Md5Digest.md5(person.wbUserId).toLowerCase();
                // A person with neither an oid nor an id cannot be identified by the page, so it
                // is left out of the array entirely.
                if (StringUtils2.isBlank(openId) && StringUtils2.isBlank(personId)) { // oid和personId都为空时跳过
                    continue;
                }
                JSONObject p = new JSONObject();
                p.put("openId", openId);
                p.put("name", name);
                // An empty photo URL is replaced by AppConfig.getPhotoUrl(null), so avatarUrl is
                // always filled.
                photoUrl = StringUtils2.isEmpty(photoUrl) ? AppConfig.getPhotoUrl(null):photoUrl;
                p.put("avatarUrl",photoUrl);
                if (withPhoneNo) {
                    p.put("phone", phoneNo);
                    p.put("personId", personId);
                    p.put("remarkName", remarkName);
                    p.put("remarkCompanyName", remarkCompanyName);
                }

                if (addWbUseId && !StringUtils2.isEmpty(wbUseId)) {
                    p.put("wbUseId", wbUseId);
                }
                persons.put(p);
            }
            // Each non-blank id in unLoginPersons adds an entry that holds only openId; blank ids
            // are skipped.
            if (unLoginPersons != null && !unLoginPersons.isEmpty()) {
                for (String openId : unLoginPersons) {
                    if (!StringUtils2.isBlank(openId)) {
                        JSONObject p = new JSONObject();
                        p.put("openId", openId);
                        persons.put(p);
                    }
                }
            }

            if (persons.length() < 0) {
                SigninEventTracker.logPair("selectPesron_noback", "toJumpSelectPersons");
                response.fail("");
            } else {
                JSONObject object = new JSONObject();
                object.put("persons", persons);
                response.success(object);
            }
        } catch (Exception e) {
            // Any exception from building the JSON is caught here and logged with its message
            // under the WebActivity tag.
            Logger.error("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying the contact request code are handled; others pass through
        // untouched, and the method returns false in every case.
        if (requestCode == RequestCodes.REQUEST_SELECT_CONTACT) {
            handleSelectResult(resultCode, data);
        }
        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject jsonObj = request.getParams();
        // This check runs before setAsync, so its error is sent once execute returns; the groupId
        // check runs after it and sends its own.
        if (jsonObj == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        response.setAsync(true);
        // optInt yields 0 when limitCount is missing or not numeric.
        int limitCount = jsonObj.optInt("limitCount");
        String groupId = jsonObj.optString("groupId");
        // groupId不能为空
        if (StringUtils2.isEmpty(groupId)) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.groudid_can_not_empty));
            response.send();
            return;
        }
        // Negative limits become 0, so -5 is sent to the picker as 0.
        limitCount = limitCount < 0 ? 0 : limitCount;
        JSONArray tmpSelectedPersons = jsonObj.optJSONArray("selected");
        // The list stays null when "selected" is absent, and then no preselection extra is added.
        List<String> selectedPersonId = null;
        if (tmpSelectedPersons != null) {
            selectedPersonId = new ArrayList<>();
            for (int i = 0; i < tmpSelectedPersons.length(); i++) {
                // Each entry is cast straight to String, so the "selected" array is expected to
                // hold person-id strings.
                selectedPersonId.add((String) tmpSelectedPersons.opt(i));
            }
        }

        Intent intent = new Intent();
        intent.setClass(activity, SelectReplyContactActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("title", AppUtils.getString2(R.string.choose_receive_person));
        intent.putExtra("is_multiple_choice", true);
        intent.putExtra("limit_count", limitCount);
        // The same groupId goes out under two keys, "groupId" and "extra_intent_groupid".
        intent.putExtra("extra_intent_groupid", groupId);
        if (selectedPersonId != null && selectedPersonId.size() > 0) {
            // The cast is valid because the list was built as an ArrayList above, and an empty
            // list adds no extra.
            intent.putExtra("selected_person", (ArrayList<String>) selectedPersonId);
        }
        activity.startActivityForResult(intent, RequestCodes.REQUEST_SELECT_CONTACT);
    }
}
