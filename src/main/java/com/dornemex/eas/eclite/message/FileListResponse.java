/*
 * Decodes a file listing by reading the "data" array nested inside the top-level "data" object.
 * Each object in that array becomes a KdFileInfo marked unread and is appended to files.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileListResponse extends BaseResponse2 {

    public List<KdFileInfo> files = new ArrayList<>();


    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        JSONObject dataObj = body.optJSONObject("data");
        if (dataObj != null) {
            JSONArray arr = dataObj.optJSONArray("data");
            if(arr != null){
                // files is replaced only when the array exists; otherwise it keeps the empty list
                // it was declared with, so callers never see null.
                files = new ArrayList<>(arr.length());
                for (int i=0;i<arr.length();i++){
                    JSONObject object = arr.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so files can be shorter than
                    // the array.
                    if(object != null) {
                        KdFileInfo fileInfo = new KdFileInfo(object);
                        fileInfo.setIsRead(false);
                        files.add(fileInfo);
                    }
                }
            }
        }
    }


}
