/*
 * Posts {"pubId": ...} to the clickPubacc endpoint and resolves the reply into a Response.
 * setPubId must run before getPureJSON builds the body. parseNetworkResponse reads success,
 * errorCode and a message from the reply. A false success flag becomes a ServerException carrying
 * that code and message, while unreadable bytes or malformed JSON become a NetworkException. On
 * success the parsed object is handed on whole, and parse offers a separate path that prints the
 * stack trace and returns null on bad JSON.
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
public class PublicClickRequest extends PureJSONRequest<JSONObject> {
    private static final String TAG = "PublicClickRequest";
    /**
     * Null by default; putting a null value under pubId removes the key, so the body is then {}.
     */
    private String pubId;

    public PublicClickRequest(Response.ResponseCallback<JSONObject> responseCallback) {
        super(UrlUtils.getDefaultUrl("/gateway/v7function/api/pubacc/clickPubacc.json"),
                responseCallback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("pubId",pubId);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(RawResponse response) {
        try {
            String result = new String(response.getBody(), "UTF-8");
            Logger.info(TAG, "请求成功，开始解析结果 result = "+result);
            JSONObject data = NBSJSONObjectInstrumentation.init(result);
            JSONObject json = data;
            // Throws if success is absent or not boolean, which sends control to the generic
            // catch.
            boolean success = (boolean) json.getBoolean("success");

            Object tempCodeString = json.opt("errorCode");
            // A missing, null or empty errorCode maps to 0; a non-numeric value throws and is reported
            // as a NetworkException.
            int errorCode = ((tempCodeString == null || tempCodeString == JSONObject.NULL) || (tempCodeString instanceof String && ((String) tempCodeString).isEmpty())) ?
                    0 : Integer.valueOf(tempCodeString.toString());

            String errorMsg = null;
            if (json.has("errorMessage"))
                errorMsg = json.getString("errorMessage");
            // Falls back to the error key only when errorMessage was missing or empty.
            if (StringUtils2.isEmpty(errorMsg))
                if (json.has("error")) errorMsg = json.getString("error");

            if (!success && StringUtils2.isEmpty(errorMsg)) errorMsg = AppHelper.getString3(R.string.ext_265);


            // Thrown inside the try so that the matching catch logs the code and message and
            // returns them as the error.
            if (!success) {
                throw new ServerException(errorCode,errorMsg);
            }
            return Response.success(data);
        } catch (ServerException e) {
            Logger.error(TAG, "服务端返回失败：errorCode=" + e.getErrorCode() + "errorMsg=" + e.getErrorMessage());
            return Response.error(e);
        } catch (Exception e) {
            // Covers the decoding, JSON and number-format failures above.
            Logger.error(TAG, "处理数据失败：", e);
            return Response.error(new NetworkException(e));
        }
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }

    @Override
    protected JSONObject parse(String originalString) throws ParseException {
        try {
            return NBSJSONObjectInstrumentation.init(originalString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
