/*
 * Queries a company-level flag for important-message pushes by POSTing the form parameter
 * name=pushImportantMsg to a fixed getStatus URL. The flag is read back as a string into
 * FocusAttentionResult.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：获取当前企业重要关注配置
 *
 */
@NBSInstrumented
public class GetFocusAttentionRequest extends Request<GetFocusAttentionRequest.FocusAttentionResult> {

    public GetFocusAttentionRequest(Response.Callback2<FocusAttentionResult> callback) {
        // No URL is passed here; the request uses the one from initUrl.
        super(METHOD.POST, callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("name", "pushImportantMsg");
        return params;
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalUrl("xuntong/ecLite/convers/user/getStatus.action");
    }

    @Override
    protected FocusAttentionResult parse(String rawData) throws ParseException {
        // Created up front, so empty data gives a result with a null flag rather than a null
        // result.
        FocusAttentionResult result = new FocusAttentionResult();
        if (!TextUtils.isEmpty(rawData)) {

            try {
                JSONObject json = NBSJSONObjectInstrumentation.init(rawData);
                // optString gives "" when the key is absent, which tells a reply without the flag
                // ("") apart from an empty reply (null).
                result.pushImportantMsg = json.optString("pushImportantMsg");
            } catch (Exception e) {
                throw new ParseException(e);
            }
        }
        return result;
    }

    public class FocusAttentionResult {
        public String pushImportantMsg;
    }
}
