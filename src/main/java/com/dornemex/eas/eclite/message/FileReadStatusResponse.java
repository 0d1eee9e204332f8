package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Decodes a group's files split by read state: data.noReadFiles and data.readFiles. A missing
 * list stays empty.
 */
public class FileReadStatusResponse extends BaseResponse2 {

    public List<KdFileInfo> noReadFiles = new ArrayList<>();
    public List<KdFileInfo> readFiles = new ArrayList<>();

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        JSONObject dataObj = body.optJSONObject("data");
        if (dataObj != null) {
            noReadFiles = readList(dataObj.optJSONArray("noReadFiles"), false);
            readFiles = readList(dataObj.optJSONArray("readFiles"), true);
        }
    }

    private static List<KdFileInfo> readList(JSONArray arr, boolean isRead) {
        List<KdFileInfo> files = new ArrayList<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = arr.optJSONObject(i);
                if (object != null) {
                    KdFileInfo fileInfo = new KdFileInfo(object);
                    fileInfo.setIsRead(isRead);
                    files.add(fileInfo);
                }
            }
        }
        return files;
    }
}
