/*
 * Turns a "data" array of enterprises into Enterprise items, each with status 1. This happens
 * either through decodeBody on an existing response or through the static parse, which builds a
 * fresh response.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.galvonex.logsdk.Logger;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业列表
 * 
 * 
 */
public class EnterpriseListResponse extends BaseResponse2 {

	/**
	 * Filled by decodeBody or parse; getEnterprises returns this live list, not a copy.
	 */
	private List<Enterprise> enterprises = new LinkedList<Enterprise>();

	private List<Enterprise> pendingEnterprises = new LinkedList<Enterprise>();

	public List<Enterprise> getEnterprises() {
		return enterprises;
	}

	@Override
	protected void decodeBody(JSONObject responseObject) throws Exception {
		// A missing or JSON-null "data" leaves the list empty without error. A non-array value
		// throws from getJSONArray.
		if (responseObject.has("data") && !responseObject.isNull("data")) {
			JSONArray array = responseObject.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Enterprise enterprise = new Enterprise();
				// optString yields an empty string for a missing key, so absent fields become ""
				// rather than null.
				enterprise.id = item.optString("eid");
				enterprise.name = item.optString("name");
				enterprise.wbNetworkId = item.optString("wbNetworkId");
				enterprise.status = 1;
				enterprises.add(enterprise);
			}
		}
	}

	/**
	 * Same as parse, including returning null on failure.
	 */
	public static EnterpriseListResponse decodeParse(JSONObject responseObject) throws Exception {
		return parse(responseObject);
	}

	public static EnterpriseListResponse parse(JSONObject responseObject) throws Exception {
		// Any decoding exception is logged and swallowed. Callers get null instead of an exception
		// and must check for it.
		try {
			EnterpriseListResponse response = new EnterpriseListResponse();
			if (responseObject.has("data") && !responseObject.isNull("data")) {
				JSONArray array = responseObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					Enterprise enterprise = new Enterprise();
					JSONObject item = array.getJSONObject(i);
					// Fields are set through setters here, while decodeBody assigns them directly.
					enterprise.setId(getString(item, "eid"));
					enterprise.setName(getString(item, "name"));
					enterprise.setWbNetworkId(getString(item, "wbNetworkId"));
					enterprise.status = 1;
					response.enterprises.add(enterprise);
				}
			}
			return response;
		} catch (Exception e) {
			Logger.error("OpenSetPwdResponse", "OpenSetPwdResponse:" + e.getMessage());
		}
		return null;
	}
}
