package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a photo for the server to read the QR code in it; the answer is the code's text.
 */
public class QRAPIRequest extends MultipartRequest<String> {
    private String photoPath;

    public QRAPIRequest(Response.ResponseCallback<String> callback) {
        super(METHOD.POST, UrlUtils.getDefaultUrl("/openapi/v1/qrcode/parse.json"), callback);
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> files = new HashMap<>();
        files.put("file", Collections.singletonList(photoPath));
        return files;
    }

    @Override
    protected String parse(String data) throws ParseException {
        if (data != null && data.trim().startsWith("{")) {
            try {
                JSONObject object = new JSONObject(data);
                return object.optString("text", object.optString("content"));
            } catch (JSONException e) {
                throw new ParseException(e);
            }
        }
        return data;
    }
}
