/*
 * Sends a new group notice, made of a group id, title and content, to the notice-create endpoint
 * and hands back an empty result. setParam has to run before the request serializes, because
 * getPureJSON only reads the three fields it sets.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CreateAnnounceRequest extends PureJSONRequest<CreateAnnounceRequest.CreateAnnounceResult> {
    private String groupId;
    private String title;
    private String content;

    /**
     * Has no fields, so a caller learns only that parsing finished.
     */
    public class CreateAnnounceResult {
    }

    public CreateAnnounceRequest(Response.Callback2<CreateAnnounceResult> listener1) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/groupassist/notice/create"), listener1);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // With org.json, putting a null value removes the key, so any field setParam never filled
        // is left out of the JSON rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        jsonObject.put("title", title);
        jsonObject.put("content", content);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setParam(String groupId, String title, String content) {
        this.groupId = groupId;
        this.title = title;
        this.content = content;
    }

    @Override
    protected CreateAnnounceResult parse(String data) throws ParseException {
        CreateAnnounceResult createAnnounceResult = new CreateAnnounceResult();
        return createAnnounceResult;
    }
}
