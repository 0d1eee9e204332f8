/*
 * Lets a web page pick people from the contact picker and returns them as JSON. execute launches
 * PersonContactsSelectActivity under SELECT_PERSON. The picked PersonDetail list comes back
 * through GlobalCache, not the Intent, and handleSelectResult reads it and then clears the cache.
 * In the default mode the reply is built straight from that list. When the request's extra is
 * "email", the ids are first sent to the server to fetch each person's login emails, and the
 * instance keeps the emailMode flag between execute and the result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.message.openserver.GetPersonInfoByIdReq;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPerson extends BaseJsOperation implements ActivityResultHandler {

    public SelectPerson(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.SELECT_PERSON) {
            handleSelectResult(resultCode, data);
        }
        return false;
    }

    private void handleSelectResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            // The cache is cleared right after it is read, so a later result cannot see the old
            // list. The unchecked cast expects a List of PersonDetail there.
            List<PersonDetail> list = (List<PersonDetail>) GlobalCache.getInstance().getValue();
            GlobalCache.getInstance().setValue(null);
            if(list != null && list.size() > 0) {
                sendPersonsResult(list);
            } else {
                // RESULT_OK with an empty or missing list becomes an error with an empty message;
                // any other result code is reported as user cancel.
                response.sendError("");
            }
        } else {
            response.sendError(AppUtils.getString2(R.string.user_cancel));
        }
    }

    private void sendPersonsResult(List<PersonDetail> list) {
        JSONArray persons = new JSONArray();
        JSONObject jsResult = new JSONObject();
        try {
            // Email mode answers later, from the server reply; the default branch answers at once.
            if(emailMode) {
                List<String> personIds = new ArrayList<>();
                for(PersonDetail person : list) {
                    personIds.add(person.id);
                }
                // The picked ids are sent as a JSON array string; for example, two picks "a" and
                // "b" give ["a","b"].
                JSONArray arr = new JSONArray(personIds);
                GetPersonInfoByIdReq req = new GetPersonInfoByIdReq();
                req.ids = NBSJSONArrayInstrumentation.toString(arr);
                RequestExecutor.executeDeprecated(req, new PersonsByIdsResponse(), new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 result) {
                        if(MessageTextUtils.isActivityFinishing(activity)) {
                            return;
                        }
                        if (result.isOk()) {
                            PersonsByIdsResponse personsByIdsResponse = (PersonsByIdsResponse) result;
                            // The reply follows the server's personInfos in the server's order,
                            // not the order of the picked list.
                            if (personsByIdsResponse != null && personsByIdsResponse.personInfos != null) {
                                for (int i = 0; i < personsByIdsResponse.personInfos.size(); i++) {
                                    JSONArray emails = new JSONArray();
                                    JSONObject oObj = new JSONObject();
                                    PersonInfo pInfo = personsByIdsResponse.personInfos.get(i);
                                    String personId = pInfo.id;
                                    String personName = pInfo.name;
                                    String avatarUrl = pInfo.photoUrl;
                                    // When the id is empty the identity keys are skipped, but the
                                    // entry is still added below with only its emails.
                                    if (!StringUtils2.isEmpty(personId)) {
                                        try {
                                            oObj.put("personId", personId);
                                            oObj.put("personName", personName);
                                            oObj.put("avatarUrl", avatarUrl);
                                            oObj.put("openId", pInfo.openId);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (pInfo.mLoginContacts != null) {
                                        for (int j = 0; j < personsByIdsResponse.personInfos.get(i).mLoginContacts.size(); j++) {
                                            // Only login contacts of type "E" are taken, and blank
                                            // values are dropped; a person with none gets an empty
                                            // emails array.
                                            if (personsByIdsResponse.personInfos.get(i).mLoginContacts.get(j).type.equals("E")) {
                                                String email = personsByIdsResponse.personInfos.get(i).mLoginContacts.get(j).value;

                                                if (!StringUtils2.isBlank(email)) {
                                                    emails.put(email);
                                                }
                                            }
                                        }
                                    }
                                    try {
                                        oObj.put("emails", emails);
                                        persons.put(oObj);
                                        // persons is put again after each entry. Because it is the
                                        // same array, the final object holds every entry.
                                        jsResult.put("persons", persons);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // jsResult is never null here, so data is always sent; when
                                // personInfos is empty it carries no persons key.
                                if(jsResult != null) {
                                    response.sendData(jsResult);
                                }
                            } else {
                                response.sendError("");
                            }
                        } else {
                            response.sendError("");
                        }
                    }
                });
                // The flag is cleared as soon as the request is issued, before its reply arrives,
                // so the next pick uses the default mode unless execute sets it again.
                emailMode = false;
            } else {
                for (PersonDetail item : list) {
                    String personId = item.id;
                    String personName = item.name;
                    String avatarUrl = item.photoUrl;
                    // Entries with an empty id are left out, and openId is taken from the
                    // PersonDetail oid.
                    if (!StringUtils2.isEmpty(personId)) {
                        JSONObject oObj = new JSONObject();
                        oObj.put("personId", personId);
                        oObj.put("openId", item.oid);
                        oObj.put("personName", personName);
                        oObj.put("avatarUrl", avatarUrl);
                        persons.put(oObj);
                    }
                }
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("persons", persons);
                response.sendData(jsonObj);
            }
        } catch (Exception e) {
            Logger.error("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }

    }

    /**
     * Set to true only in execute and reset after an email lookup is issued; it decides which
     * branch sendPersonsResult takes.
     */
    protected boolean emailMode = false;


    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject paramsObject = request.getParams();
        // This check runs before setAsync, so the error is set but send is not called.
        if (paramsObject == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }

        response.setAsync(true);
        // optBoolean returns false when isMulti is absent, so single choice is the default.
        boolean isMulti = paramsObject.optBoolean("isMulti");
        String extra = paramsObject.optString("extra");
        // Any other extra leaves emailMode as it was, including true left over from an earlier
        // call.
        if ("email".equals(extra)) {
            emailMode = true;
        }


        Bundle bundle = new Bundle();
        PersonContactResultBackType personcontactReslutType = new PersonContactResultBackType();
        // Asks the picker to hand back the selected person list, which handleSelectResult then
        // reads.
        personcontactReslutType.setNeedPersonListBack(true);
        bundle.putSerializable("personcontactselect_needresult_type", personcontactReslutType);
        bundle.putString("intent_is_from_type_key", "is_from_lightapp");
        bundle.putBoolean("is_multiple_choice", isMulti);
        bundle.putBoolean("intent_isfrom_light_app_selectPerson", true);
        ActivityIntentTools.startActivityWithBundleForResult(activity, PersonContactsSelectActivity.class, bundle, RequestCodes.SELECT_PERSON);
    }


}
