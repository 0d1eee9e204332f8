/*
 * Posts a JSON body carrying lastUpdateTime to the queryFinishUrlAnalysis endpoint and converts
 * the reply into a Response. setLastUpdateTime should be called before getPureJSON builds the
 * body; otherwise the primitive field's default of 0 is sent. parseNetworkResponse returns the
 * parsed reply when its success flag is true and a ServerException with the reply's code and
 * message when it is false. Any decoding or parsing failure becomes a NetworkException.
 */
package com.aldemex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class UrlAnalysisRequest extends PureJSONRequest<JSONObject> {
    private static final String TAG = "UrlAnalysisRequest";
    /**
     * This is a primitive long, so unlike a null String field it is never omitted, and the
     * smallest body sent is {"lastUpdateTime":0}.
     */
    private long lastUpdateTime;

    public UrlAnalysisRequest(Response.ResponseCallback<JSONObject> responseCallback) {
        super(UrlUtils.getDefaultUrl("/gateway/v7function/api/transfer/queryFinishUrlAnalysis.json"),
                responseCallback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("lastUpdateTime",lastUpdateTime);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(RawResponse response) {
        try {
            String result = new String(response.getBody(), "UTF-8");
            Logger.info(TAG, "请求成功，开始解析结果 result = "+result);
            JSONObject data = NBSJSONObjectInstrumentation.init(result);
            JSONObject json = data;
            // A missing or non-boolean success field throws and ends in the generic catch.
            boolean success = (boolean) json.getBoolean("success");

            Object tempCodeString = json.opt("errorCode");
            // Empty or null codes map to 0, and a numeric string such as "403" becomes 403;
            // anything non-numeric throws into the generic catch.
            int errorCode = ((tempCodeString == null || tempCodeString == JSONObject.NULL) || (tempCodeString instanceof String && ((String) tempCodeString).isEmpty())) ?
                    0 : Integer.valueOf(tempCodeString.toString());

            String errorMsg = null;
            if (json.has("errorMessage"))
                errorMsg = json.getString("errorMessage");
            if (StringUtils2.isEmpty(errorMsg))
                if (json.has("error")) errorMsg = json.getString("error");

            // Only failed replies get the ext_265 fallback text, and only when neither message key
            // gave one.
            if (!success && StringUtils2.isEmpty(errorMsg)) errorMsg = AppHelper.getString3(R.string.ext_265);


            if (!success) {
                throw new ServerException(errorCode,errorMsg);
            }
            return Response.success(data);
        } catch (ServerException e) {
            Logger.error(TAG, "服务端返回失败：errorCode=" + e.getErrorCode() + "errorMsg=" + e.getErrorMessage());
            return Response.error(e);
        } catch (Exception e) {
            Logger.error(TAG, "处理数据失败：", e);
            return Response.error(new NetworkException(e));
        }
    }

    @Override
    protected JSONObject parse(String originalString) throws ParseException {
        try {
            return NBSJSONObjectInstrumentation.init(originalString);
        } catch (JSONException e) {
            // Bad JSON is printed and swallowed, so parse returns null rather than throwing
            // ParseException.
            e.printStackTrace();
        }
        return null;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
