/*
 * Requests app parameters by form post, sending only the current user's open_eid under the key
 * mID; no fields need to be set before sending.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

public class AppParamsRequest extends BaseRequest {

	@Override
	public void initialize() {
		setTypeAndPath(2, "appParamsXT.action");
	}

	@Override
	public NameValue[] getFormParams() {
		return NameValue.of("mID", Me.get().open_eid).build();
	}

}
