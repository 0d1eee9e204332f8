/*
 * Extracts the ticket string from the data object of a reply. When data is missing, null or empty,
 * ticket stays null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class TicketResponse extends BaseResponse2 {

	private String ticket;

	public String getTicket() {
		return ticket;
	}

	@Override
	protected void decodeBody(JSONObject jsonObject) throws Exception {

		if (jsonObject.isNull("data") || jsonObject.optString("data").length() == 0) {
			return;
		}

		// getJSONObject throws if a non-empty data value is not an object, and the exception
		// leaves decodeBody through its throws clause.
		JSONObject json = jsonObject.getJSONObject("data");

		ticket = json.optString("ticket");

	}

}
