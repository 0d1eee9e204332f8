/*
 * Posts an edited log for a schedule clock-in, made of the clock-in id, text content and a share
 * flag, and parses the reply as JSON. setParams must be called before the request is sent, because
 * getParams copies the three fields as they stand at that moment.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.LoginSession;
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
 * 修改日程打卡提交日志
 */
@NBSInstrumented
public class CheckinUpdateClockInRequest extends Request<JSONObject> {
	
	/** 打卡id*/
	private String singinId;
	/** 内容*/
	private String content;
	/** 是否分享到工作圈*/
	private String mbShare;
	
	public CheckinUpdateClockInRequest(Response.Callback2<JSONObject> listener) {
		super(METHOD.POST, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/updateClockIn.json"), listener);
	}
	
	@Override
	public Map<String, String> getParams() {
		// Unlike the sign requests, nothing is filtered: a value never set goes into the map as
		// null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("singinId", singinId);
		params.put("content", content);
		params.put("mbShare", mbShare);
		return params;
	}
	
	/**
	 * 设置参数
	 * @param singinId 打卡id
	 * @param content 提交内容
	 * @param mbShare 是否分享到工作圈
	 */
	public void setParams(String singinId, String content, String mbShare){
		this.singinId = singinId;
		this.content = content;
		this.mbShare = mbShare;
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
