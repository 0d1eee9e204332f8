/*
 * Request that stores one focus-push attribute. setTypeAndValue must be called first; getPureJSON
 * sends both values under name and value, and parse reads name and value from the reply into a
 * BaseFocusPushInfo.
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
public class SetPushFocusAttrRequest extends PureJSONRequest<BaseFocusPushInfo> {
    private String mType;
    private String mValue;

    public SetPushFocusAttrRequest(Response.Callback2<BaseFocusPushInfo> callback2) {
        super(UrlUtils.getDefaultUrl("/xuntong/ecLite/convers/user/setAttr"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        Map<String, String> pushMap = new HashMap<String, String>();
        pushMap.put("name", mType);
        pushMap.put("value", mValue);
        JSONObject jsonObject = new JSONObject(pushMap);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    /**
     * Both fields are set in one call, so a body never pairs a new name with a value from an
     * earlier call.
     */
    public void setTypeAndValue(String type, String value) {
        this.mType = type;
        this.mValue = value;
    }

    @Override
    protected BaseFocusPushInfo parse(String json) throws ParseException {
        BaseFocusPushInfo mPushFocusInfo = null;
        try {
            // Empty reply text returns null.
            if (!TextFormatUtil.isEmpty(json)) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                Logger.d("FocusPush", "SetPushFocusAttrRequest:" + NBSJSONObjectInstrumentation.toString(jsonObject));
                mPushFocusInfo = new BaseFocusPushInfo();
                // Unlike the get request, a missing name yields an empty string rather than none.
                mPushFocusInfo.setType(jsonObject.optString("name"));
                mPushFocusInfo.setValue(jsonObject.optString("value"));
            }
        } catch (Exception e) {
            // Failures are wrapped as ParseException.
            throw new ParseException(e);
        }

        return mPushFocusInfo;
    }
}
