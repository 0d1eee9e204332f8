/*
 * Sends the caller-set action and pid as a JSON body to the pubacct reject-message endpoint and
 * ignores the reply. No callback is attached.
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
public class PublicAccountPushEnableRequest extends PureJSONRequest<Void> {
    /**
     * Set both public fields before the request is sent. putOpt leaves a null field out of the
     * body.
     */
    public String action;
    public String pid;

    public PublicAccountPushEnableRequest() {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/pubacct/rejectMsgPidByUser.action"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("action", action)
                .putOpt("pid", pid);
        // The same JSON is serialized twice, once for the warning log and once as the returned
        // body.
        Logger.warn("asos", "PublicAccountPushEnableRequest getPureJSON :" + NBSJSONObjectInstrumentation.toString(object));
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
