/*
 * Queries the details of a file shared in a group through a GET to a fixed endpoint, given its
 * group, file and message ids. Callers set all three ids with setParams before the request runs.
 * The raw response text is parsed into a JSONObject, which is the request's result.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询分享的文件详细信息
 */
@NBSInstrumented
public class FileInFolderRequest extends Request<JSONObject> {

    private String groupId;
    private String fileId;
    private String messageId;

    public FileInFolderRequest(Response.Callback2<JSONObject> callback) {
        // The full URL is resolved once, here in the constructor, through UrlUtils.getNormalUrl.
        super(METHOD.GET, UrlUtils.getNormalUrl("docrest/v1/group/file/inFolder"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        // Each id is put even when it is null, so unset ids reach the map as null values.
        Map<String, String> map = new HashMap<String, String>();
        map.put("groupId", groupId);
        map.put("fileId", fileId);
        map.put("messageId", messageId);
        return map;
    }

    public void setParams(String groupId, String fileId, String messageId) {
        this.groupId = groupId;
        this.fileId = fileId;
        this.messageId = messageId;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            // A malformed body becomes a ParseException wrapping the JSONException, so callers see
            // one error type.
            return NBSJSONObjectInstrumentation.init(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
