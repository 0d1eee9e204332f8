/*
 * Parses one page of a folder listing: paging counters plus a data object whose docBoxs and
 * docInfos arrays become KdDirOrFile entries, folders first. Both constructors share
 * constructJson, and the text constructor wraps parse errors in WeiboException.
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
public class KdFile implements Serializable {

	private static final long serialVersionUID = 7874042672781570800L;
	public List<KdDirOrFile> dirOrFiles = new ArrayList<KdDirOrFile>();
	public int pageSize;
	public int pageIndex;
	public int totalPage;
	public int totalCount;

	public KdFile(String jsonSt) throws WeiboException, org.json.JSONException {
		JSONObject json;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonSt);
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage() + ":" + jsonSt, e);
		}
		constructJson(json);
	}

	public KdFile(JSONObject json) throws WeiboException, JSONException {
		constructJson(json);
	}
	private void constructJson(JSONObject json) throws WeiboException, JSONException{
		if(json != null) {
			// The paging counters read as 0 when their keys are missing.
			pageSize = json.optInt("pageSize");
			totalPage = json.optInt("totalPage");
			pageIndex = json.optInt("pageIndex");
			totalCount = json.optInt("totalCount");
			// Unlike the opt reads above, getJSONObject throws JSONException when data is missing,
			// so a page without data fails construction.
			JSONObject dataJson = json.getJSONObject("data");
			JSONArray boxsArray = dataJson.optJSONArray("docBoxs");
			// Folders are added before files, so 2 boxes and 3 infos give 5 entries, with the
			// folders at indexes 0 and 1.
			if(boxsArray != null) {
				if(dirOrFiles == null) {
					dirOrFiles = new ArrayList<KdDirOrFile>();
				}
				for(int i = 0; i < boxsArray.length(); i++) {
					// optJSONObject returns null for a non-object item, and the record
					// constructors turn that into an entry whose fields are all defaults.
					KdDocBoxs docBoxs = new KdDocBoxs(boxsArray.optJSONObject(i));
					KdDirOrFile kdDirOrFile = new KdDirOrFile(docBoxs, null);
					dirOrFiles.add(kdDirOrFile);
				}
			}
			
			JSONArray filesArray = dataJson.optJSONArray("docInfos");
			if(filesArray != null) {
				if(dirOrFiles == null) {
					dirOrFiles = new ArrayList<KdDirOrFile>();
				}
				for(int i = 0; i < filesArray.length(); i++) {
					// Each file goes into an entry with a null dirInfo, so the activity's click
					// handling falls through to its file branches.
					KdDocInfos kdDocInfos = new KdDocInfos(filesArray.optJSONObject(i));
					KdDirOrFile kdDirOrFile = new KdDirOrFile(null, kdDocInfos);
					dirOrFiles.add(kdDirOrFile);
				}
			}
		}
	}
	
}
