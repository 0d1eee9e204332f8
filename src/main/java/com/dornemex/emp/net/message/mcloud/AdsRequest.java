/*
 * POST request for advertisements at the ads.json path on the default host. Its result, a list of
 * CommonAdList, is delivered through the callback passed to the constructor. getParams builds the
 * form from location plus details of the current user, and parse turns the response text into the
 * list.
 */
package com.dornemex.emp.net.message.mcloud;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class AdsRequest extends Request<List<CommonAdList>> {

	/**
	 * Callers assign location directly; it is always sent, as an empty string if left unchanged.
	 */
	public String location = "";
	private String eid;
	private String openid;

	private boolean allValidAds = false;
	private boolean isAdmin = false;

	public AdsRequest(final Response.Callback2<List<CommonAdList>> callback) {
		super(METHOD.POST, UrlUtils.getDefaultUrl("/adware/rest/ad/ads.json"), callback);
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> m = new HashMap<String, String>();
		m.put("location", location);
		// With no current user, only location is sent. eid and openid are added only when
		// non-empty, while isAdmin is always sent as true or false.
		if (null != Me.get()) {
			if (!TextUtils.isEmpty(Me.get().open_eid)) {
				m.put("eid", Me.get().open_eid);
			}
			if (!TextUtils.isEmpty(Me.get().openId)) {
				m.put("openid", Me.get().openId);
			}
			m.put("isAdmin", String.valueOf(Me.get().isAdmin()));
		}
		return m;
	}

	@Override
	protected List<CommonAdList> parse(String json) throws ParseException {

		try {
			return CommonAdList.getAdList(NBSJSONArrayInstrumentation.init(json));
		} catch (final Exception e) {
			throw new ParseException(e);
		}
	}

}
