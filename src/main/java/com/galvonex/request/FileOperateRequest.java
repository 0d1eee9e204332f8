/*
 * Records that a file shared in a chat message was previewed or downloaded by posting a JSON body
 * built in addParameter. No callback is passed, and parse returns null, so nothing is read from
 * the reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件的打开/下载接口
 */
@NBSInstrumented
public class FileOperateRequest extends PureJSONRequest<Void> {
    public static final String InterfaceUrl = "docrest/doc/user/markdocmessgae";
    /**
     * Values for addParameter's operateType: 0 marks a preview and 1 a download.
     */
    public static final int O_TYPE_PREVIEW = 0;
    public static final int O_TYPE_DOWNLOAD = 1;

    private JSONObject mJsonObject = new JSONObject();


    public FileOperateRequest() {
        super(UrlUtils.getNormalUrl(InterfaceUrl), null);
    }

    /**
     * Unlike the file detail request, the user id goes under the userId key. A later call
     * overwrites each key, and this must run before the body is built or an empty object is sent.
     */
    public void addParameter(String netWorkId, String uId, String chatId, String mId, String fId, int operateType) {
        try {
            mJsonObject.put("networkId", netWorkId);
            mJsonObject.put("threadId", chatId);
            mJsonObject.put("messageId", mId);
            mJsonObject.put("fileId", fId);
            mJsonObject.put("userId", uId);
            mJsonObject.put("operateType", operateType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getPureJSON() throws JSONException {
        return mJsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) mJsonObject) : mJsonObject.toString();
    }

    @Override
    protected Void parse(String s) throws ParseException {
        // The reply body is ignored.
        return null;
    }
}
