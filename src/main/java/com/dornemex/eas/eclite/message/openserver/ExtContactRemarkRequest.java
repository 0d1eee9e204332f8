/*
 * Builds a signed request to openaccess/extcontact/remarkedit that edits the remark on one
 * external contact. The body holds the open token, the contact id and a nested remark object with
 * name, company name and job title.
 */
package com.dornemex.eas.eclite.message.openserver;

import app.store.AppPrefs;

import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

/** 配置外部联系人备注请求
 */
public class ExtContactRemarkRequest extends SignedRequest {
	public String extContactId;
	public String name;
	public String companyName;
	public String jobTitle;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/extcontact/remarkedit");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject body = new JSONObject();
        // Any remark field left null is dropped from the nested object by JSONObject.put, so only
        // the set fields are sent.
        JSONObject remark = new JSONObject();
		remark.put("name", name);
        remark.put("companyName", companyName);
        remark.put("jobTitle", jobTitle);
		body.put("token", AppPrefs.getInstance().getOpenToken());
        // The server key is lowercase extcontactid, unlike the camel-case field name.
        body.put("extcontactid", extContactId);
        body.put("remark", remark);
		return body;
	}

}
