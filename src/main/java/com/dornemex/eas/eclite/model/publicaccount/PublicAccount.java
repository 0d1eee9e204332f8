/*
 * Builds a public account from a server JSON object and answers membership questions about it.
 * parse reads the id, name and photo URL, derives the photo id from the URL's file name, and
 * copies the memberIds array into a list. isInMember then checks an open id against that list, so
 * it needs an instance made by parse.
 */
package com.dornemex.eas.eclite.model.publicaccount;

import com.melvenix.android.util.FileNameUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.controller.HeaderController.Header;
import com.dornemex.eas.eclite.model.reader.JsonUtils2;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicAccount extends Header {
	private static final long serialVersionUID = 1L;
	private String publicId;
	private String name;
	private List<String> memberIds;
	public static PublicAccount parse(JSONObject json) throws Exception {
		PublicAccount account = new PublicAccount();
		account.publicId=JsonUtils2.getString(json, "publicId");
		account.name=JsonUtils2.getString(json, "name");
		account.photoUrl=JsonUtils2.getString(json, "photoUrl");
		account.photoId=JsonUtils2.getString(json, "photoId");
		// The photoId read just above is replaced here by the file name FileNameUtils takes from
		// photoUrl; an empty or missing URL gives an empty string.
		account.photoId = (TextFormatUtil.isEmpty(account.photoUrl)) ? "" : FileNameUtils.getFileName(account.photoUrl);
		// This reads the array with getJSONArray directly rather than through JsonUtils2, so a
		// missing memberIds key throws a JSONException out of parse.
		JSONArray memberIdJson = json.getJSONArray("memberIds");
		account.memberIds = new LinkedList<String>();
		int length=memberIdJson.length();
		for(int i=0;i<length;++i){
			account.memberIds.add(memberIdJson.getString(i));
		}
		return account;
	}
	/**
	 * @return the memberIds
	 */
	public List<String> getMemberIds() {
		return memberIds;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the photoId
	 */
	public String getPhotoId() {
		return photoId;
	}
	/**
	 * @return the photoUrl
	 */
	public String getPhotoUrl() {
		return photoUrl;
	}
	/**
	 * @return the publicId
	 */
	public String getPublicId() {
		return publicId;
	}
	/**
	 * Exact string match against the parsed list; memberIds is assigned only in parse.
	 */
	public boolean isInMember(String openId){
		return memberIds.contains(openId);
	}
}
