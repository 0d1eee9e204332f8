/*
 * Takes the OAuth token, its secret and the user id from the data object of a response. Each guard
 * below returns early and leaves all three fields null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class OauthTokenResponse extends BaseResponse2 {
	
	public String userId;
	
	public String oauthToken;
	
	public String oauthTokenSecret;
	
	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		if (json.isNull("data")) {
			return;
		}
		// A data value that is an empty string stops here, before any attempt to read it as an
		// object.
		if(json.optString("data").length() == 0){
			return ;
		}
		
		JSONObject data = json.optJSONObject("data");
		if (data == null) {
			return;
		}
		oauthToken = data.optString("oauth_token");
		oauthTokenSecret = data.optString("oauth_token_secret");
		userId = data.optString("userId");
	}

}
