/*
 * Turns the data array of a response into a list of CompanyContactUser through
 * CompanyContactUser.getUsers; users stays null when json is null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.domain.CompanyContactUser;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUsersResponse extends BaseResponse2{
	
	public List<CompanyContactUser> users = null;
	
	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		if(json != null){
			// optJSONArray gives null when data is missing or is not an array, and that null is
			// passed to getUsers.
			JSONArray ja = json.optJSONArray("data");
			users = CompanyContactUser.getUsers(ja);
		}
	}


}
