/*
 * Holds the result of one upload. The file name comes from the constructor, and fileId and
 * createTime are read from the body's "data" object, where optString gives empty strings for
 * missing keys.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

public class FileUploadResponse extends BaseResponse2 {


    public String fileId;
    public String createTime;
    public String fileName;

    public FileUploadResponse(String fileName) {
        this.fileName = fileName;
    }

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        JSONObject dataObj = body.optJSONObject("data");
        if (dataObj != null) {
            dataObj.optJSONArray("data");
            fileId = dataObj.optString("fileId");
            createTime = dataObj.optString("createTime");
        }
    }


}
