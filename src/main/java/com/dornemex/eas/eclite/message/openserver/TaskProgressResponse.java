/*
 * Reads a task's progress number from "data.process". It stays 0 when "data" is missing or null,
 * and optInt also yields 0 when "process" is missing or not numeric.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class TaskProgressResponse extends BaseResponse2 {

	public int process;

	@Override
	protected void decodeBody(JSONObject data) throws Exception {
		if (data.has("data") && !data.isNull("data")) {
			JSONObject process_data = data.getJSONObject("data");
			this.process = process_data.optInt("process");
		}

	}
}
