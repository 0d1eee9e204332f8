/*
 * Signed request that deletes one external contact, sending the stored open token and the
 * caller-set extContactId in a JSON body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedRequest;
import app.store.AppPrefs;

import org.json.JSONObject;

public class DeleteExtContactRequest extends SignedRequest {
	
	public String extContactId;
	
	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/extcontact/delextcontact");
	}

	@Override
      public JSONObject getJsonBody() throws Exception {

        JSONObject o = new JSONObject();
        o.put("token", AppPrefs.getInstance().getOpenToken());
        // The body key is all lower case, unlike the field name, and the body uses this spelling.
        o.put("extcontactid", extContactId);
        return o;
    }

}
