/*
 * Lets a page pick contacts from the device address book through LocalMobileContactActivty and
 * returns them as a contacts array of name and phone pairs. execute copies the selection limits
 * and preselected entries into the intent and starts the picker for a result. onActivityResult
 * routes only the matching request code to handleContactResult, which turns the returned
 * PhonePeople list into JSON. The response is marked async before anything else, so each reply
 * comes from the result path.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.domain.PhonePeople;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.LocalMobileContactActivty;
import com.galvonex.logsdk.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统通讯录 功能实现类
 */
@NBSInstrumented
public class MobileContactSelectOperation extends BaseJsOperation implements ActivityResultHandler {

    public MobileContactSelectOperation(Activity activity) {
        super(activity);
    }

    private void handleContactResult(int resultCode, Intent data) {
        // A cancel sends the user-cancel text; a RESULT_OK without the contact list sends a
        // failure with an empty message.
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<PhonePeople> contacts = (List<PhonePeople>) data.getSerializableExtra("select_mobile_contact_result");
            if(contacts == null){
                response.fail("");
                response.send();
            }else{
                sendContactsResult(contacts);
            }
        } else {
            response.fail(AppHelper.getString3(R.string.user_cancel));
            response.send();
        }
    }

    private void sendContactsResult(List<PhonePeople> contacts) {
        if(contacts == null){
            return;
        }
        JSONArray jsonArray = new JSONArray();
        try {
            if(contacts != null) {
                // Contacts whose fixed number is empty are skipped, so two picks where one has no
                // number give a one-element array.
                for (PhonePeople contact : contacts) {
                    String name = contact.getName();
                    String phone = contact.getNumberFixed();
                    if (!StringUtils2.isEmpty(phone)) {
                        JSONObject jo = new JSONObject();
                        jo.put("name", StringUtils2.isEmpty(name) ? "" : name);
                        jo.put("phone", StringUtils2.isEmpty(phone) ? "" : phone);
                        jsonArray.put(jo);
                    }
                }
            }

            JSONObject json = new JSONObject();
            json.put("contacts", jsonArray);

            this.response.setData(json);
            this.response.setSuccess(true);
            this.response.send();
        } catch (Exception e) {
            Logger.error("ActivityJSBridgeImplForResult",
                    "selectCloudhubContactResult:" + e.getMessage());
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and the method still returns false.
        if (requestCode == RequestCodes.REQUEST_SELECT_MOBILE_CONTACT) {
            handleContactResult(resultCode, data);
        }
        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        // Set before the params are read, so the picker starts even when params are absent, with
        // an intent that carries no selection extras.
        response.setAsync(true);
        JSONObject jsonObject = request.getParams();
        Intent intent = new Intent();
        if(jsonObject != null){
            // When absent, isOnlyMobileNum and isMulti both default to false.
            boolean isOnlyMobile  = jsonObject.optBoolean("isOnlyMobileNum", false);
            boolean isMulti = jsonObject.optBoolean("isMulti");
            // optInt gives 0 for min when it is absent; an absent max gives -1, no limit.
            int min = jsonObject.optInt("min");
            int max = jsonObject.optInt("max", -1);
            // Preselected entries travel as the array's JSON text, not as a parsed list.
            JSONArray selected = jsonObject.optJSONArray("selected");
            intent.putExtra("req_select_mobile_contact_ismulti", isMulti);
            intent.putExtra("req_select_mobile_contact_min", min);
            intent.putExtra("req_select_mobile_contact_max", max);
            intent.putExtra("REQ_SELECT_ONLY_MOBILENUMBER", isOnlyMobile);
            if(selected != null){
                intent.putExtra("req_select_mobile_contact_selected", selected.toString());
            }
        }

        intent.setClass(activity, LocalMobileContactActivty.class);
        activity.startActivityForResult(intent, RequestCodes.REQUEST_SELECT_MOBILE_CONTACT);
    }


}
