/*
 * Request that reads the user's current focus-push duty state. It posts an empty JSON object, and
 * parse maps the reply's state and time fields onto a BaseFocusPushInfo.
 */
package com.galvonex.ui.activity.focuspush.request;

import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetPushFocusStateRequest extends PureJSONRequest<BaseFocusPushInfo> {
    public GetPushFocusStateRequest(Response.Callback2<BaseFocusPushInfo> callback2) {
        super(UrlUtils.getDefaultUrl("/xuntong/ecLite/convers/user/getDutyState"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The request carries no parameters, so the body is just an empty object.
        JSONObject jsonObject = new JSONObject();
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    @Override
    protected BaseFocusPushInfo parse(String json) throws ParseException {
        BaseFocusPushInfo mPushFocusInfo = null;
        try {
            if (!TextFormatUtil.isEmpty(json)) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                Logger.d("FocusPush", "GetPushFocusStateRequest:" + NBSJSONObjectInstrumentation.toString(jsonObject));
                mPushFocusInfo = new BaseFocusPushInfo();
                // A missing state becomes none and a missing time becomes 0, so a non-empty reply
                // always gives a non-null state.
                mPushFocusInfo.setState(jsonObject.optString("state", "none"));
                mPushFocusInfo.setTime(jsonObject.optLong("time"));
            }
        } catch (Exception e) {
            // Malformed JSON or any other failure surfaces as ParseException.
            throw new ParseException(e);
        }

        return mPushFocusInfo;
    }
}
