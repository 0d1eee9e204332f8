/*
 * Holds one partner-space record read from an org.json object. The JSON constructor fills all
 * seven fields, and the getters expose four of them.
 */
package com.galvonex.contact.domain;

import org.json.JSONObject;

public class PartnerSpace {

	private String userCount;
	private String spaceId;
	private String eid;
	private String partnerName;
	private String partnerEid;
	private String id;
	private String partnerEname;

	public PartnerSpace() {}

	public String getId() {
		return id;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public String getSpaceId() {
		return spaceId;
	}

	public String getUserCount() {
		return userCount;
	}

	/**
	 * optString returns "" for a missing key, so every field set here is non-null; the no-argument
	 * constructor leaves all of them null.
	 */
	public PartnerSpace(JSONObject json) {
		spaceId = json.optString("spaceId");
		eid = json.optString("eid");
		partnerName = json.optString("partnerName");
		partnerEid = json.optString("partnerEid");
		id = json.optString("id");
		partnerEname = json.optString("partnerEname");
		// optInt gives 0 for a missing or non-numeric userCount, so the stored text is then "0".
		userCount = "" + json.optInt("userCount");
	}

}
