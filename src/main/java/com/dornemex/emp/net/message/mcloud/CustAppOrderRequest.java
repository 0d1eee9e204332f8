/*
 * Signed request that saves a custom app order: apps holds strings in the order to send, and
 * getJsonBody puts them into a JSON array under apps.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排序应用
 */
public class CustAppOrderRequest extends SignedRequest {

	public String[] apps;
	
	/**
	 * Copies the array in index order into a JSONArray. A null or empty array yields null, and
	 * org.json put then leaves the apps key out of the body.
	 */
	private JSONArray toJsonArray(String[] s){
		if (s != null && s.length > 0) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < s.length; i++) {
				list.add(s[i]);
			}
			return new JSONArray(list);
		}
		return null;
	}

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/lightapp/custAppOrder");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("apps", toJsonArray(apps));
		return json;
	}

}
