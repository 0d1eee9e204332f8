/*
 * Posts a group status change to setGroupStatus with the key fixed to push, and hands back the raw
 * reply text as the result.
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
public class PublicAccountUnDisturbRequest extends PureJSONRequest<String> {
    /**
     * Holds the new push setting, sent as value. A null drops it from the body because putOpt
     * skips null values.
     */
    public String value;
    public String groupId;

    public PublicAccountUnDisturbRequest() {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/setGroupStatus"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // With groupId "g1" and value "0", the body holds groupId "g1", key "push" and value "0".
        object.putOpt("groupId", groupId)
                .putOpt("key", "push")
                .putOpt("value", value);
        Logger.warn("unDisturb", "PublicAccountUnDisturbRequest getPureJSON :" + NBSJSONObjectInstrumentation.toString(object));
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected String parse(String result) throws ParseException {
        // No parsing takes place: the response string is logged and returned unchanged.
        Logger.warn("unDisturb", "PublicAccountUnDisturbRequest parse :" + result);
        return result;
    }
}
