/*
 * Request to the ticket acquire path whose form parameters are mid, appid and urlParam, taken from
 * the setters. A field that was never set goes to the pair builder as null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

public class AcquireRequest extends BaseRequest {

	private String mid;
	private String appId;
	private String urlParam;

	@Override
	public void initialize() {
		setTypeAndPath(5, "openapi/v1/ticket/acquire.json");
	}

	@Override
	public NameValue[] getFormParams() {
		NameValue.PairBuilder pb = NameValue.of("mid", mid);
		// The form key is lowercase appid, while the field is appId.
		pb.add("appid", appId);
		pb.add("urlParam", urlParam);
		return pb.build();
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setUrlParam(String urlParam) {
		this.urlParam = urlParam;
	}
}
