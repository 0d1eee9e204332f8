/*
 * Uploads files as a multipart POST to a group or user conversation. The file paths go under one
 * upload field, and the fields of a YunMessage become text form values. The response string is
 * returned unparsed. setParam must run before the request is built, since msg is read without a
 * null check.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SendFileRequest extends MultipartRequest<String> implements Serializable {
    private String groupId, userId;
    private List<String> path;
    private YunMessage msg;

    public SendFileRequest(String url, Response.Callback2<String> callback2) {
        super(METHOD.POST, url + "xuntong/ecLite/convers/sendFile.action", callback2);
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> params = new HashMap<>();
        // The whole path list is mapped to the single form field "upload", one entry for all
        // files.
        params.put("upload", path);
        return params;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if(!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        if(!TextUtils.isEmpty(userId)) {
            // The target user id goes out under the form name toUserId, not userId.
            params.put("toUserId", userId);
        }
        if (!TextUtils.isEmpty(msg.content)) {
            params.put("content", msg.content);
        }
        if (!TextUtils.isEmpty(msg.param)) {
            params.put("param", msg.param);
        }
        // With no msgId, a new random UUID is made on each call, so two calls to getParams for the
        // same message give different client ids.
        params.put("clientMsgId", TextUtils.isEmpty(msg.msgId) ? UUID.randomUUID().toString() :
                msg.msgId);
        // Form values are strings, so type and length are converted with String.valueOf before
        // being added.
        params.put("msgType", String.valueOf(msg.msgType));
        params.put("msgLen", String.valueOf(msg.msgLen));
        params.put("useMS", "true");//true为毫秒
        return params;
    }

    public void setParam(String groupId, String userId, List<String> path, YunMessage msg) {
        this.groupId = groupId;
        this.userId = userId;
        this.path = path;
        this.msg = msg;
    }

    @Override
    protected String parse(String jsonResponse) throws ParseException {
        return jsonResponse;
    }
}
