/*
 * Signed request for recommended apps, sending the current user's id from Me and the network id
 * from UserPrefs; no fields need to be set before sending.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

/**
 * 获取推荐应用
 */
public class RecommendsRequest extends SignedRequest {

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/newrest/getrecommends");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		
		json.put("userid", Me.get().getUserId());
		json.put("networkid", UserPrefs.getNetworkId());
		return json;
	}

}
