/*
 * Sends a feedback form about a sign record with a POST to the user's domain. setParams stores
 * four values and getParams turns them into form fields. parse hands back the reply as a
 * JSONObject. Only the photo field is optional.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.LoginSession;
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

@NBSInstrumented
public class CheckinFeedbackRequest extends Request<JSONObject> {

    /**
     * All four fields stay null until setParams runs.
     */
    private String feedbackType;
    private String feedbackContent;
    private String signId;
    private String photoId;

    public CheckinFeedbackRequest(Response.Callback2<JSONObject> listener) {
        super(METHOD.POST, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/attendance-feedback-form.json"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("feedbackType", feedbackType);
        params.put("feedbackContent", feedbackContent);
        params.put("signId", signId);
        // photoId is left out of the form entirely when null. feedbackType, feedbackContent and
        // signId are put even when they are null.
        if (photoId != null) {
            params.put("photoId", photoId);
        }
        return params;
    }

    public void setParams(String feedbackType, String feedbackContent, String signId, String photoId) {
        this.feedbackType = feedbackType;
        this.feedbackContent = feedbackContent;
        this.signId = signId;
        this.photoId = photoId;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    /**
     * Malformed JSON becomes a ParseException wrapping the JSONException. A well-formed reply is
     * returned without checking its fields.
     */
    @Override
    protected JSONObject parse(String responseString) throws ParseException {
        try {
            return NBSJSONObjectInstrumentation.init(responseString);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

}
