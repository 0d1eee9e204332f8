/*
 * Request to the acquireticket path that carries a single appid form parameter, taken from
 * setAppId; initialize selects the request type and path.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

public class AcquireTicketRequest extends BaseRequest {

	private String appId;

	@Override
	public void initialize() {
		setTypeAndPath(5, "openapi/v1/ticket/acquireticket.json");
	}

	@Override
	public NameValue[] getFormParams() {
		return NameValue.of("appid", appId).build();
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
