/*
 * Answers a JS bridge request with the signed-in user's profile as one JSON object. It reads
 * Me.get(), UserPrefs and AppConfig, adds each field only when it is non-empty, and sends the
 * object through the response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;

import org.json.JSONObject;

import app.store.AppConfig;

public class GetUserInfo extends BaseJsOperation {

	public GetUserInfo(Activity activity) {
		super(activity);
	}

	@Override
	public void execute(JsRequest2 request, JsResponse response) throws Exception {
		response.setSuccess(true);
		response.setAsync(true);
		JSONObject jsonObject = new JSONObject();
		Me me = Me.get();
		// Email is always put. With org.json, putting a null value removes the key rather than
		// storing null.
		jsonObject.put("email", me.email);
		// The open_* fields and oId are tested with length(), so they must be non-null here; empty
		// values are left out rather than sent as "".
		if (me.open_eid.length() > 0) {
			jsonObject.put("eid", me.open_eid);
		}
		if (me.open_bizId.length() > 0) {
			jsonObject.put("bizId", me.open_bizId);
		}
		if (me.open_name.length() > 0) {
			jsonObject.put("name", me.open_name);
		}
		if (me.open_photoUrl.length() > 0) {
			jsonObject.put("photoUrl", me.open_photoUrl);
		}
		if (me.open_gender.length() > 0) {
			jsonObject.put("gender", me.open_gender);
		}
		if (me.oId.length() > 0) {
			jsonObject.put("openId", me.oId);
		}
		if (!TextUtils.isEmpty(UserPrefs.getNetworkId())) {
			jsonObject.put("wbnetworkid", UserPrefs.getNetworkId());
		}
		if (!TextUtils.isEmpty(UserPrefs.getWbUserId())) {
			jsonObject.put("wbuserid", UserPrefs.getWbUserId());
		}
		if (!TextUtils.isEmpty(Me.get().getCurrentCompanyName())) {
			jsonObject.put("companyName", Me.get().getCurrentCompanyName());
		}
		String erpId = me.erpId;
		// The ERP fields are sent only when erpId is non-empty and not "100"; erpName and both
		// role fields are nested under that check.
		if (!TextUtils.isEmpty(erpId) && !"100".equals(erpId)) {
			jsonObject.put("erpId", erpId);
			if (!TextUtils.isEmpty(me.erpName)) {
				jsonObject.put("erpName", me.erpName);
			}
			if (!TextUtils.isEmpty(me.erpRoleId)) {
				jsonObject.put("erpRoleId", me.erpRoleId);
			}
			if (!TextUtils.isEmpty(me.erpRoleName)) {
				jsonObject.put("erpRoleName", me.erpRoleName);
			}
		}

		String userName = AppConfig.getInstance().getResolvedUserName();
		// Falls back to the job number when the resolved user name is empty. If the job number is
		// also empty, userName is left out of the reply.
		if (TextUtils.isEmpty(userName)) {
			userName = UserPrefs.getJobNo();
		}
		if (userName.length() > 0) {
			jsonObject.put("userName", userName);
		}
		response.sendData(jsonObject);
	}
}
