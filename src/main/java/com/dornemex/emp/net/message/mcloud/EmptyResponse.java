/*
 * Response type for calls whose body holds nothing to keep; decodeBody reads nothing from it.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class EmptyResponse extends BaseResponse2 {

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	}

}
