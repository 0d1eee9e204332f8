/*
 * Decodes a shared-file preview response, copying the file name, file id and preview url from the
 * data object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONObject;

/**
 * 获取分享文件预览url响应
 */
public class FileInfoResponse2 extends BaseResponse2 {
    public String fileName;
    public String fileId;
    public String previewUrl;
    @Override
    protected void decodeBody(JSONObject bodyObj) throws Exception {
        // A null body, or a data value that is missing or not an object, leaves all three fields
        // null.
        if(bodyObj == null) return;
        JSONObject data = bodyObj.optJSONObject("data");
        if(data == null) return;
        fileName = data.optString("fileName");
        fileId = data.optString("fileId");
        // The server key is previewURL with an uppercase URL, unlike the field name; a missing key
        // gives "".
        previewUrl = data.optString("previewURL");
        data.optBoolean("isEncrypted");
    }
}
