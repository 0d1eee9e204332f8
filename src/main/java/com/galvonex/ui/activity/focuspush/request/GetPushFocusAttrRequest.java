/*
 * Request that fetches one named focus-push attribute. The caller sets the attribute name with
 * setType; getPureJSON puts it in a JSON body under name, and parse turns the reply into a
 * BaseFocusPushInfo holding the name and value.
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
public class GetPushFocusAttrRequest extends PureJSONRequest<BaseFocusPushInfo> {
    private String mType;

    public GetPushFocusAttrRequest(Response.Callback2<BaseFocusPushInfo> callback2) {
        super(UrlUtils.getDefaultUrl("/xuntong/ecLite/convers/user/getAttr"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        Map<String, String> typeMap = new HashMap<String, String>();
        // mType is whatever setType last stored; the body is built from it at send time.
        typeMap.put("name", mType);
        JSONObject jsonObject = new JSONObject(typeMap);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    protected BaseFocusPushInfo parse(String json) throws ParseException {
        BaseFocusPushInfo mPushFocusInfo = null;
        try {
            // Empty response text yields null rather than an info object.
            if (!TextFormatUtil.isEmpty(json)) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                Logger.d("FocusPush", "GetPushFocusAttrRequest:" + NBSJSONObjectInstrumentation.toString(jsonObject));
                mPushFocusInfo = new BaseFocusPushInfo();
                // A missing name falls back to none; a missing value becomes an empty string, per
                // org.json optString.
                mPushFocusInfo.setType(jsonObject.optString("name", "none"));
                mPushFocusInfo.setValue(jsonObject.optString("value"));
            }
        } catch (Exception e) {
            // Any parse failure, including malformed JSON, is rethrown as ParseException for the
            // network layer.
            throw new ParseException(e);
        }

        return mPushFocusInfo;
    }
}
