/*
 * Holds one folder record parsed from a JSON object, given either directly or as text, and can
 * turn itself into a KdDocInfos marked as a folder. Both parsing constructors go through
 * constructJson, while the no-argument constructor leaves every field at its default.
 */
package com.aldemex.syvato.vvFile;

import com.melvenix.android.exception.WeiboException;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class KdDocBoxs implements Serializable {
	private static final long serialVersionUID = 7536359066205875255L;
	public int fileNum;
	public String childBoxs;
	public int boxType;
	public String fatherId;
	public long size;
	public String docLogs;
	public String networkId;
	public String boxName;
	public String userId;
	public List<String> fileIds = new ArrayList<String>();
	public String createTime;
	public String updateTime;
	public String id;
	public String tenantId;

	public KdDocBoxs() {

	}

	public KdDocBoxs(String jsonSt) throws WeiboException {

		JSONObject json;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonSt);
		} catch (JSONException e) {
			// A parse failure becomes a WeiboException carrying the parser message followed by the
			// raw text.
			throw new WeiboException(e.getMessage() + ":" + jsonSt, e);
		}
		constructJson(json);
	}

	public KdDocBoxs(JSONObject json) throws WeiboException {
		constructJson(json);
	}

	private void constructJson(JSONObject json) throws WeiboException {
		// A null object leaves all fields at their defaults, and missing keys read as 0 or an
		// empty string through the opt getters.
		if (json != null) {
			fileNum = json.optInt("fileNum");
			childBoxs = json.optString("childBoxs");
			boxType = json.optInt("boxType");
			size = json.optLong("size");
			fatherId = json.optString("fatherId");
			docLogs = json.optString("docLogs");
			networkId = json.optString("networkId");
			boxName = json.optString("boxName");
			userId = json.optString("userId");
			JSONArray fileIdsArray = json.optJSONArray("fileIds");
			// fileIds is replaced only for a non-empty array; otherwise it keeps the empty list it
			// was given at declaration.
			if (fileIdsArray != null && fileIdsArray.length() > 0) {
				fileIds = new ArrayList<String>();
				for (int i = 0; i < fileIdsArray.length(); i++) {
					String fileId = fileIdsArray.optString(i);
					if (fileId != null) {
						fileIds.add(fileId);
					}
				}
			}
			createTime = json.optString("createTime");
			updateTime = json.optString("updateTime");
			id = json.optString("id");
			tenantId = json.optString("tenantId");
		}
	}

	/**
	 * Copies id, boxName and updateTime into fileID, fileName and time, and sets isConcration.
	 * That flag is what FileShareLocalActivity's third click branch uses to open the record as a
	 * folder.
	 */
	public static KdDocInfos getKdDocInfo(KdDocBoxs doc) {
		KdDocInfos docInfos = new KdDocInfos();
		docInfos.fileID = doc.id;
		docInfos.fileName = doc.boxName;
		docInfos.time = doc.updateTime;
		docInfos.isConcration = true;

		return docInfos;
	}

}
