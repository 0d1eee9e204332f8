/*
 * Reads the default network id from the response's data object; networkId stays empty when data is
 * absent, and optString yields empty when defNetworkId is missing.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class DefaultNetworkIdResult extends BaseResponse2 {
	//默认网络id
	public String networkId = "";
	
	@Override
	protected void decodeBody(JSONObject data) throws Exception {
		JSONObject jsonNetInfo = data.optJSONObject("data");
		if(jsonNetInfo != null){
			networkId = jsonNetInfo.optString("defNetworkId");
		}
	}
	
}
