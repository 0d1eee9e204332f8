/*
 * Models one member of a company network built from a JSON object; getUsers turns a JSON array
 * into the member lists that CompanyContact holds.
 */
package com.melvenix.android.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyContactUser implements Serializable {
	private static final long serialVersionUID = -2318854295203330369L;

	public String name;
	public String photoUrl;
	public String userId;
	public String phone;
	// 1-已通过, 2-未向该圈子推荐应用, 3-未注册;
	public String unstatus;

	public int hitcount;
	public String rreason;

	public CompanyContactUser() {
	}

	/**
	 * Returns null for a null or empty array. Non-object elements leave userId null and are
	 * skipped, while objects without "userid" get an empty string from optString and are kept.
	 */
	public static List<CompanyContactUser> getUsers(JSONArray jsonArray) {
		if (jsonArray != null && jsonArray.length() > 0) {
			List<CompanyContactUser> companyContactUsers = new ArrayList<CompanyContactUser>();
			CompanyContactUser companyContactUser = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				companyContactUser = new CompanyContactUser(jsonArray.optJSONObject(i));
				if (companyContactUser.userId != null) {
					companyContactUsers.add(companyContactUser);
				}
			}
			return companyContactUsers;
		}
		return null;
	}

	/**
	 * Missing keys become empty strings and hitcount 0; a null object leaves every field null.
	 */
	public CompanyContactUser(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.name = jsonObject.optString("name");
			this.photoUrl = jsonObject.optString("photourl");
			this.userId = jsonObject.optString("userid");
			this.phone = jsonObject.optString("phone");
			this.unstatus = jsonObject.optString("unstatus");
			this.hitcount = jsonObject.optInt("hitcount");
			this.rreason = jsonObject.optString("rreason");

		}
	}

}
