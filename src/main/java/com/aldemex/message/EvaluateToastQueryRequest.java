/*
 * Asks the assessQuery endpoint by POST whether the evaluation popup should be shown, and hands
 * the callback a Boolean read from the reply's "flag" key.
 */
package com.aldemex.message;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *是否展示云评评价弹框
 */
@NBSInstrumented
public class EvaluateToastQueryRequest extends Request<Boolean> {


    public EvaluateToastQueryRequest(Response.Callback2<Boolean> callback2) {
        // The relative path is resolved against the default host by UrlUtils, and the result
        // reaches callback2.
        super(METHOD.POST, UrlUtils.getDefaultUrl("gateway/v7function/api/evaluate/assessQuery.json"), callback2);
    }

    @Override
    protected Boolean parse(String jsonStr) throws ParseException {
        // Starts false so that any reply that cannot be read means "do not show".
        boolean bool=false;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonStr);
            // optBoolean yields false when "flag" is missing or not a boolean; it also accepts the
            // strings "true" and "false".
            bool=jsonObject.optBoolean("flag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bool;
    }
}
