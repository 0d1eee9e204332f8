/*
 * Reads code and msg from the data object of a reply. Through optInt, code becomes 0 when the
 * field is absent or not numeric.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class ApiResultResponse extends BaseResponse2 {

	private String msg;

	private int code;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	protected void decodeBody(JSONObject jsonObject) throws Exception {
		JSONObject json = jsonObject.optJSONObject("data");
		code = json.optInt("code", 0);
		msg = json.optString("msg");
	}

}
