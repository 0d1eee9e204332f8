/*
 * Request to the delAppFromUser action that sends the current user's id, this device's id and the
 * appIds string as form parameters.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.galvonex.utils.DeviceIdManager;

public class RemoveAppFromUserRequest extends BaseRequest {
	private String appIds;

	public String getAppIds() {
		return appIds;
	}

	public void setAppIds(String appIds) {
		this.appIds = appIds;
	}

	@Override
	public void initialize() {
		this.setTypeAndPath(2, "/delAppFromUser.action");
	}

	@Override
	public NameValue[] getFormParams() {
		// All three values are read when the form is built, not when the request is created.
		NameValue.PairBuilder pb = NameValue.of("personId", Me.get().id);
		pb.add("deviceId", DeviceIdManager.getInstance().getDeviceId());
		pb.add("appIds", getAppIds());
		return pb.build();
	}

}
