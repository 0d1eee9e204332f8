/*
 * Checks credentials with a GET to verify_credentials.json using parameters supplied by the
 * caller, and returns the reply body as a JSONObject. Status and parse failures both come back as
 * ServerException errors with code -1.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录验证
 *
 */
@NBSInstrumented
public class VerifyCredentialsRequest extends Request<JSONObject> {

    private Map<String, String> mParams;

    public VerifyCredentialsRequest(Response.Callback2<JSONObject> listener) {
        super(METHOD.GET, UrlUtils.getNormalUrl("snsapi/account/verify_credentials.json"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        // Returns a new empty map when no parameters were set, so callers never get null.
        if (mParams == null) {
            return new HashMap<>();
        }
        return mParams;
    }

    @Override
    protected JSONObject parse(String responseString) throws ParseException {
        return null;
    }

    public void setParams(Map<String, String> params) {
        // Keeps the caller's own map rather than a copy, so later changes to that map show up in
        // the request.
        mParams = params;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(RawResponse rawResponse) {
        try {
            // Status 200 with a body that parses as a JSON object succeeds; any other status gives
            // the ext_271 message.
            if (rawResponse.getStatusCode() == 200) {
                byte[] res = rawResponse.getBody();
                return Response.success(NBSJSONObjectInstrumentation.init(new String(res, "UTF-8")));
            }
            String errorMsg = AppUtils.getString2(R.string.ext_271);
            return Response.error(new ServerException(-1, errorMsg));
        } catch (Exception e) {
            // Decoding or JSON errors on a 200 reply give the ext_270 message instead.
            String errorMsg = AppUtils.getString2(R.string.ext_270);
            return Response.error(new ServerException(-1, errorMsg));
        }
    }
}
