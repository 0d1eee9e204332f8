/*
 * Reports an app operation as form fields: the caller-set appid, plus the current user's id and
 * open_eid read from Me.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

public class AppOperateLogRequest extends BaseRequest {
	public String appid;

	@Override
	public void initialize() {
		setTypeAndPath(2, "/operateAppLog.action");
	}

	@Override
	public NameValue[] getFormParams() {
		// Me.get() is read when the params are built, not when appid is set.
		NameValue.Builder builder = NameValue.of("personid", Me.get().id);
		builder.add("mid", Me.get().open_eid);
		builder.add("appid", appid);
		return builder.build();
	}
}
