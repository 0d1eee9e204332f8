/*
 * Sends a message into a public-account conversation as a JSON body. Group id and public id are
 * added only when non-empty, and the YunMessage supplies content, length, type, param and client
 * id. The response text is returned unparsed. msg must be set through setParams first, as its
 * fields are read directly.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SendPublicRequest extends PureJSONRequest<String> implements Serializable {
    private String groupId, publicId;
    private YunMessage msg;

    public SendPublicRequest(String url, Response.Callback2<String> callback2) {
        super(url + "xuntong/ecLite/convers/public/send.action", callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        if (!TextUtils.isEmpty(groupId)) {
            object.put("groupId", groupId);
        }
        if (!TextUtils.isEmpty(publicId)) {
            object.put("publicId", publicId);
        }
        // Unlike the multipart senders, content and param are put without emptiness checks, so an
        // empty string is sent while a null drops the key.
        object.put("content", msg.content);
        object.put("msgLen", msg.msgLen);
        object.put("msgType", msg.msgType);
        object.put("param", msg.param);
        // A missing msgId gets a new random UUID on every getPureJSON call, so the id stays stable
        // only when the message carries one.
        object.put("clientMsgId", TextUtils.isEmpty(msg.msgId) ? UUID.randomUUID().toString() :
                msg.msgId);
        object.put("useMS", true);//true为毫秒
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public void setParams(String groupId, String publicId, YunMessage msg) {
        this.groupId = groupId;
        this.publicId = publicId;
        this.msg = msg;
    }

    @Override
    protected String parse(String jsonResponse) throws ParseException {
        return jsonResponse;
    }
}
