/*
 * Asks the server to remove a device token, sent as one deviceToken form field; the token stays an
 * empty string until setDeviceToken is called.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

public class RemoveDeviceTokenRequest extends BaseRequest {

	private String deviceToken = "";

	@Override
	public void initialize() {
		setTypeAndPath(1, "removeDeviceToken.action");
	}

	@Override
	public NameValue[] getFormParams() {
		return NameValue.of("deviceToken", deviceToken).build();
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
}
