/*
 * Lets a light app pick contacts in CloudHubContactActivity and returns them to the page. execute
 * starts the picker for a result and leaves the reply pending. The host routes the activity result
 * to onActivityResult, which matches the request code and turns the serialized PersonDetail list
 * into a contacts array of name and openId pairs. That array is sent through the stored response.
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
import com.galvonex.contact.CloudHubContactActivity;
import com.galvonex.logsdk.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择云枢联系人操作
 *
 */

public class SelectCloudhubContactOperation extends BaseJsOperation implements ActivityResultHandler {
    public SelectCloudhubContactOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, final JsResponse response) throws Exception {
        // Marked async because the answer is known only once the picker returns.
        response.setAsync(true);
        Intent intent = new Intent();
        intent.setClass(activity, CloudHubContactActivity.class);
        activity.startActivityForResult(intent, RequestCodes.REQ_SELECT_CLOUDHUB_CONTACT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.REQ_SELECT_CLOUDHUB_CONTACT) {
            handleActivityResult(resultCode, data);
        }

        // Returns false for every request code, including the one it handles.
        return false;
    }

    private void handleActivityResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a back press, which gives RESULT_CANCELED, is
        // reported as a user cancel.
        if (Activity.RESULT_OK == resultCode) {
            List<PersonDetail> contactList = (List<PersonDetail>) data.getSerializableExtra("select_cloudhub_contact_result");
            // An OK result without the list extra fails with an empty error.
            if (contactList == null) {
                response.setError("");
                response.send();
            } else {
                sendContactsResult(contactList);
            }
        } else {
            response.setError(AppHelper.getString3(R.string.user_cancel));
            response.send();
        }
    }

    private void sendContactsResult(List<PersonDetail> personDetailsList) {
        if (personDetailsList == null) {
            return;
        }

        JSONArray contacts = new JSONArray();
        try {
            JSONObject jsonObject;
            if (personDetailsList != null) {
                // Entries with an empty oid are skipped, so the array can be shorter than the
                // selection, and a missing name is sent as an empty string; for example, picking A
                // with oid o1 and B with no oid yields contacts [{name A, openId o1}].
                for (PersonDetail data : personDetailsList) {
                    String name = data.name;
                    String openId = data.oid;

                    if (StringUtils2.isEmpty(openId)) {
                        continue;
                    }

                    jsonObject = new JSONObject();

                    if (StringUtils2.isEmpty(name)) {
                        name = "";
                    }

                    jsonObject.put("name", name);

                    if (StringUtils2.isEmpty(openId)) {
                        openId = "";
                    }

                    jsonObject.put("openId", openId);

                    contacts.put(jsonObject);
                }
            }

            JSONObject jo = new JSONObject();
            jo.put("contacts", contacts);

            response.setData(jo);
            response.setSuccess(true);
            response.send();
        } catch (Exception e) {
            // A JSON failure is only logged, and no reply is sent in that case.
            Logger.error("ActivityJSBridgeImplForResult", "selectCloudhubContactResult:" + e.getMessage());
        }
    }
}
