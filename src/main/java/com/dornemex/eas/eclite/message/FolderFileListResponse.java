/*
 * Decodes a page of folder and file entries from the response's data object into KdFileInfo items.
 * It also reads the folder and file offsets that come with the page. A missing data object leaves
 * every field at its default.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件夹文件列表
 */
public class FolderFileListResponse extends BaseResponse2 {

    public List<KdFileInfo> files;

    /**
     * 加载文件夹的偏移量
     */
    public int folderOffset;

    /**
     * 加载文件的偏移量
     */
    public int fileOffset;

    @Override
    protected void decodeBody(JSONObject response) throws Exception {
        JSONObject dataJson = response.optJSONObject("data");
        if (dataJson == null) {
            return;
        }

        JSONArray array = dataJson.optJSONArray("content");
        // Without a content array, files stays null rather than empty; null elements inside the
        // array are skipped.
        if (array != null) {
            files = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    KdFileInfo item = new KdFileInfo(json);
                    files.add(item);
                }
            }
        }

        // optInt gives 0 when a key is missing, so an absent offset reads as the start.
        folderOffset = dataJson.optInt("folderOffset");
        fileOffset = dataJson.optInt("fileOffset");

    }

}
