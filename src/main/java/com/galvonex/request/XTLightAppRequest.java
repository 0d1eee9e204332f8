/*
 * Posts light app data to a URL chosen by the caller and returns the raw response text. setParams
 * fills seven form fields, which getParams sends. Unlike the other requests shown, it turns off
 * the open token header.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 轻应用请求
 */
public class XTLightAppRequest extends Request<String> {
    private String personId;
    private String groupId;
    private String eid;
    private String openId;
    private String content;
    private String name;
    private String headerUrl;

    public XTLightAppRequest(String url, Response.ResponseCallback<String> cb) {
        // The caller supplies the full URL, so this request is not tied to one endpoint.
        super(METHOD.POST, url, cb);
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // personId is sent only when it is neither null nor empty. Every other field is put in the
        // map even when null.
        if(!TextUtils.isEmpty(personId)){
            params.put("personId", personId);
        }
        params.put("groupId", groupId);
        params.put("eId", eid);
        params.put("openId", openId);
        params.put("content", content);
        params.put("name", name);
        params.put("headerUrl", headerUrl);
        return params;
    }

    /**
     * The parameters are positional strings. Note the order: personId, groupId, eid, openId,
     * content, name, headerUrl.
     */
    public void setParams(String personId, String groupId, String eid, String openId,String content,String name,String headerUrl) {
        this.personId = personId;
        this.groupId = groupId;
        this.eid = eid;
        this.openId = openId;
        this.content = content;
        this.name = name;
        this.headerUrl = headerUrl;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return false;
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }
}
