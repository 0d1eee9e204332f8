/*
 * Decodes an ad redirect reply. When data is present and success is anything other than the string
 * false, it copies url, both title colours and ticket from the data object into fields that have
 * getters.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class AdRedirectResponse extends BaseResponse2 {

	private String ticket;
	private String url;
	private String titleBgColor;
	private String titlePbColor;
	private String success;

	public String getUrl() {
		return url;
	}

	public String getTitleBgColor() {
		return titleBgColor;
	}

	public String getTitlePbColor() {
		return titlePbColor;
	}

	@Override
	protected void decodeBody(JSONObject jsonObject) throws Exception {
		// A missing, null or empty data value returns before success is read and leaves every
		// field null.
		if (jsonObject.isNull("data") || jsonObject.optString("data").length() == 0) {
			return;
		}
		
		success = jsonObject.optString("success");
		// A missing success field reads as an empty string, which still passes this check.
		if(!"false".equals(success)) {
			JSONObject json = jsonObject.getJSONObject("data");
			this.url = json.optString("url");
			this.titleBgColor = json.optString("titleBgColor");
			this.titlePbColor = json.optString("titlePbColor");
			this.ticket = json.optString("ticket");
		}
	}

}
