/*
 * Deletes a group notice by sending its notice id, supplied through setParam, to the notice-delete
 * endpoint. parse ignores the reply and returns an empty DelAnnouncementResult, so callers learn
 * only that the reply parsed.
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
public class DelAnnouncementRequest extends PureJSONRequest<DelAnnouncementRequest.DelAnnouncementResult> {
    private String noticeId;

    public class DelAnnouncementResult {
    }

    public DelAnnouncementRequest(Response.Callback2<DelAnnouncementResult> listener) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/groupassist/notice/delete"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null noticeId is dropped by org.json, which leaves the payload as an empty object.
        jsonObject.put("noticeId", noticeId);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setParam(String noticeId) {
        this.noticeId = noticeId;
    }

    @Override
    protected DelAnnouncementResult parse(String data) throws ParseException {
        DelAnnouncementResult delAnnouncementResult = new DelAnnouncementResult();
        return delAnnouncementResult;
    }
}
