/*
 * Decodes the contents of one folder: its id and name, read from fileId and fileName in the data
 * object, and the KdFileInfo entries inside it. Each entry is stamped with that folder's id and
 * name.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件夹内文件
 */
public class FolderFilesResponse extends BaseResponse2 {

    public String folderId;
    public String folderName;
    public List<KdFileInfo> files;

    @Override
    protected void decodeBody(JSONObject response) throws Exception {
        JSONObject dataJson = response.optJSONObject("data");
        if (dataJson == null) {
            return;
        }

        JSONArray array = dataJson.optJSONArray("content");

        // The folder id and name are read before the loop because every item is tagged with them.
        // optString gives an empty string when a key is missing.
        this.folderId = dataJson.optString("fileId");
        this.folderName = dataJson.optString("fileName");

        // A missing content array leaves files null, and elements that are not objects are
        // skipped.
        if (array != null) {
            files = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    KdFileInfo item = new KdFileInfo(json);
                    item.setFolderId(folderId);
                    item.setFolderName(folderName);
                    files.add(item);
                }
            }
        }

    }

}
