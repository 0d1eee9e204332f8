/*
 * Builds a SignedRequest in mode 2 for openaccess/newrest/savemycontacts. Each LoginContact is
 * turned into JSON through JsonBean.toJson, and the array is sent with a token the caller sets.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.data.JsonBean;
import com.dornemex.eas.eclite.support.net.SignedRequest;
import com.galvonex.account.login.LoginContact;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveMyContactsReq extends SignedRequest {
    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/savemycontacts");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("token", this.token);
        // contactArray is replaced on every call, so building the body twice does not duplicate
        // contacts. A null or empty contacts list sends an empty array.
        this.contactArray = new JSONArray();
        if (this.contacts != null && !this.contacts.isEmpty()) {
            for (JsonBean contact : this.contacts) {
                this.contactArray.put(contact.toJson());
            }
        }
        jsonBody.put("contact", this.contactArray);
        return jsonBody;
    }

    public String token;
    public JSONArray contactArray;
    public List<LoginContact> contacts;

}
