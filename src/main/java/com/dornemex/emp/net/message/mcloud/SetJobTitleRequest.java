/*
 * Sets a job title: the values given to setJobTitle and setToken go into the JSON body, isBodyMode
 * returns true and getFormParams returns null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

/*设置职务*/
public class SetJobTitleRequest extends BaseRequest {
	private String jobTitle;
	private String token;
	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/user/setJobTitle");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		// If either setter is never called, its field stays null, and org.json leaves that key out
		// of the body.
		json.put("token", token);
		json.put("jobTitle",jobTitle);
		return json;
	}
	
	
	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	
	
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public boolean isBodyMode() {
		return true;
	}

	@Override
	public NameValue[] getFormParams() {
		return null;
	}
}
