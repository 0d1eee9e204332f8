/*
 * Posts a single record id to the card update endpoint and parses the reply as JSON. The id is set
 * through setRecordId or the public field and is read when getParams builds the body.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 更新签到记录查询时间
 */
@NBSInstrumented
public class CheckinUpdateRecordRequest extends Request<JSONObject> {

	/**
	 * Public as well as settable, so either route changes what is sent; null until set.
	 */
	public String recordId;

	/**
	 * 获取更新卡片列表
	 * 
	 * @param listener
	 */
	public CheckinUpdateRecordRequest(Response.Callback2<JSONObject> listener) {
		super(METHOD.POST, UrlUtils.getNormalUrl("/attendance-signapi/signservice/sign/update_card"), listener);
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		// The record id travels under the key "pointId", not "recordId".
		map.put("pointId", recordId);
		return map;
	}

	/**
	 * 
	 * @param recordId
	 */
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	@Override
	protected JSONObject parse(String raw) throws ParseException {
		try {
			return NBSJSONObjectInstrumentation.init(raw);
		} catch (JSONException e) {
			throw new ParseException(e);
		}
	}

	@Override
	protected boolean handleRawResultData() {
		return true;
	}
}
