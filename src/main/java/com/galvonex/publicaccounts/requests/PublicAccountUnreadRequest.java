/*
 * Asks groupListCount.action whether the public account given by publicId has unread messages, and
 * reduces the reply to one boolean.
 */
package com.galvonex.publicaccounts.requests;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PublicAccountUnreadRequest extends PureJSONRequest<Boolean> {
    public String publicId;

    public PublicAccountUnreadRequest() {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/public/groupListCount.action"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // A null publicId is left out, which gives the body {}.
        object.putOpt("publicId", publicId);
        Logger.warn("asos", "PublicAccountUnreadRequest getPureJSON :" + NBSJSONObjectInstrumentation.toString(object));
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected Boolean parse(String result) throws ParseException {
        try {
            // Any failure, from a non-JSON body to a missing hasUnread key, yields false rather
            // than a ParseException.
            JSONObject obj = NBSJSONObjectInstrumentation.init(result);
            // optBoolean also accepts the strings true and false. So {"hasUnread":"true"} gives
            // true, while {"hasUnread":1} gives false.
            return obj.optBoolean("hasUnread", false);
        } catch (Exception e) {
        }
        return false;
    }
}
