/*
 * Keeps the raw data array of a response; getDataArray and getData both return the same field,
 * which is null when data is missing or is not an array.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataArrayResponse extends BaseResponse2 {
	private JSONArray data;

	/**
	 * @return the data
	 */
	public JSONArray getDataArray() {
		return data;
	}

	/**
	 * @return the data
	 */
	public JSONArray getData() {
		return data;
	}

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		data = json.optJSONArray("data");
	}

}
