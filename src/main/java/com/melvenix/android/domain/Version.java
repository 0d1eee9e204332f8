/*
 * Describes the newest app release offered by the server, parsed from JSON by constructResponse,
 * next to the build and version fixed in this class. Parsed values live in the lastest* fields,
 * while getVersion and getBuildNo ignore them and return the constants.
 */
package com.melvenix.android.domain;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.exception.WeiboException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Version implements Serializable {

	public String lastestBuildNo = "0";
	public String lastestVersion = "";
	public String lastestVersionCode = "";
	public String lastestVersionFileUrl = "";
	public String commentUrl = "";
	public String desc = null;
	public String descList = null;
	public int updatePolicy = 0; // 更新策略（0-不强制,1-强制）
	public Boolean isHaveNewLevel = false;
	private static final String BUILDNO = "20110930";
	private static final String VERSION = "1.1";
	private static final String TAG = "Version";
	private static final String TITLE = "MelveNix";

	public Version() {

	}

	public Version(String buildno, String version, String fileurl) {
		lastestBuildNo = buildno;
		lastestVersion = version;
		lastestVersionFileUrl = fileurl;
	}

	public static Version constructResponse(String jsonStr) throws WeiboException {
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			return constructResponse(json);
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage() + ":" + jsonStr, e);
		}
	}

	/**
	 * A null object yields a Version with the field defaults: build number "0", empty strings and
	 * policy 0.
	 */
	public static Version constructResponse(JSONObject json) {
		Version obj = new Version();
		if (json != null) {
			obj.lastestBuildNo = json.optString("buildNo");
			obj.lastestVersion = json.optString("version");
			obj.lastestVersionCode = json.optString("versionCode");
			obj.lastestVersionFileUrl = "http://" + MelvenixConfiguration.ip + json.optString("fileUrl");
			obj.desc = json.optString("desc");
			// Empty, missing or literal "null" descriptions fall back to a fixed text.
			if (obj.desc == null || obj.desc.equals("") || "null".equals(obj.desc)) {
				obj.desc = "程序异常修复";
			}
			obj.updatePolicy = json.optInt("updatePolicy", 0);
			obj.commentUrl = json.optString("commentUrl");
		}
		return obj;
	}

	public static String getVersion() {
		return VERSION;
	}

	public static String getBuildNo() {
		return BUILDNO;
	}
}
