package com.melvenix.android.domain;

import com.aldemex.syvato.vvFile.KdDirOrFile;
import com.aldemex.syvato.vvFile.KdDocBoxs;
import com.aldemex.syvato.vvFile.KdDocInfos;
import com.melvenix.android.exception.WeiboException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a folder listing of the document service: paging counters plus the folders
 * ("data.docBoxs") and then the files ("data.docInfos") of the page.
 */
public class KdFile implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<KdDirOrFile> dirOrFiles = new ArrayList<KdDirOrFile>();
    public int pageSize;
    public int pageIndex;
    public int totalPage;
    public int totalCount;

    public KdFile(String jsonText) throws WeiboException, JSONException {
        JSONObject json;
        try {
            json = new JSONObject(jsonText);
        } catch (JSONException e) {
            throw new WeiboException(e.getMessage() + ":" + jsonText, e);
        }
        parse(json);
    }

    public KdFile(JSONObject json) throws WeiboException, JSONException {
        parse(json);
    }

    private void parse(JSONObject json) throws WeiboException, JSONException {
        if (json == null) {
            return;
        }
        pageSize = json.optInt("pageSize");
        totalPage = json.optInt("totalPage");
        pageIndex = json.optInt("pageIndex");
        totalCount = json.optInt("totalCount");
        JSONObject data = json.getJSONObject("data");
        JSONArray boxes = data.optJSONArray("docBoxs");
        if (boxes != null) {
            for (int i = 0; i < boxes.length(); i++) {
                dirOrFiles.add(new KdDirOrFile(new KdDocBoxs(boxes.optJSONObject(i)), null));
            }
        }
        JSONArray files = data.optJSONArray("docInfos");
        if (files != null) {
            for (int i = 0; i < files.length(); i++) {
                dirOrFiles.add(new KdDirOrFile(null, new KdDocInfos(files.optJSONObject(i))));
            }
        }
    }
}
