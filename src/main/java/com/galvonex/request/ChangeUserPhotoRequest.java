/*
 * Uploads a photo file as a multipart POST together with session form fields, and returns the
 * photo URL from the reply. setParams must run first, because getParams and getFilePaths read the
 * stored values when the request is built. parse takes the photoURL string from the JSON reply,
 * and that string reaches the callback.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改用户头像地址
 *
 */
@NBSInstrumented
public class ChangeUserPhotoRequest extends MultipartRequest<String> {

    private String mToken;
    private String mTokenSecret;
    private String mAppClientId;
    private String mEid;
    private String mPhotoPath;

    public ChangeUserPhotoRequest(Response.ResponseCallback<String> callback) {
        super(METHOD.POST, UrlUtils.getDefaultUrl("openaccess/user/changePhoto"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }


    /**
     * optString returns an empty string when photoURL is absent, so a reply like {} gives "" and
     * not an error. Content that is not a JSON object throws inside the try and is rethrown as a
     * ParseException.
     */
    @Override
    protected String parse(String content) throws ParseException {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(content);
            return json.optString("photoURL");
        }catch (Exception e){
            throw new ParseException(e);
        }
    }

    /**
     * Sends the one file under the part name photoFile. Arrays.asList gives a fixed-size
     * single-element list.
     */
    @Override
    public Map<String, List<String>> getFilePaths() {
        HashMap<String, List<String>> map = new HashMap<>();
        map.put("photoFile", Arrays.asList(mPhotoPath));
        return map;
    }

    /**
     * These become plain form fields next to the file part. They use the same token_secret and
     * appclientId key spellings as the JSON name change request.
     */
    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", mToken);
        map.put("token_secret", mTokenSecret);
        map.put("appclientId", mAppClientId);
        map.put("eid", mEid);
        return map;
    }

    public void setParams(String mToken, String mTokenSecret, String mAppClientId, String mEid, String mPhotoPath) {
        this.mToken = mToken;
        this.mTokenSecret = mTokenSecret;
        this.mAppClientId = mAppClientId;
        this.mEid = mEid;
        this.mPhotoPath = mPhotoPath;
    }
}
