/*
 * Request that switches the user's focus-push duty state. setState supplies the target state key,
 * sent as state in the JSON body; parse reads the resulting state and time from the reply, the
 * same fields GetPushFocusStateRequest reads.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SwitchPushFocusStateRequest extends PureJSONRequest<BaseFocusPushInfo> {
    private String mState;

    public SwitchPushFocusStateRequest(Response.Callback2<BaseFocusPushInfo> callback2) {
        super(UrlUtils.getDefaultUrl("/xuntong/ecLite/convers/user/switchDutyState"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        Map<String, String> dutyMap = new HashMap<String, String>();
        // Call setState before the request runs; the body reads mState when it is built.
        dutyMap.put("state", mState);
        JSONObject jsonObject = new JSONObject(dutyMap);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setState(String state) {
        this.mState = state;
    }


    @Override
    protected BaseFocusPushInfo parse(String json) throws ParseException {
        BaseFocusPushInfo mPushFocusInfo = null;
        try {
            // Empty reply text gives null instead of an info object.
            if (!TextFormatUtil.isEmpty(json)) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                Logger.d("FocusPush", "SwitchPushFocusStateRequest:" + NBSJSONObjectInstrumentation.toString(jsonObject));
                mPushFocusInfo = new BaseFocusPushInfo();
                // Defaults apply when fields are absent: state none and time 0.
                mPushFocusInfo.setState(jsonObject.optString("state", "none"));
                mPushFocusInfo.setTime(jsonObject.optLong("time"));
            }
        } catch (Exception e) {
            // Any exception while parsing is rethrown as ParseException.
            throw new ParseException(e);
        }

        return mPushFocusInfo;
    }
}
