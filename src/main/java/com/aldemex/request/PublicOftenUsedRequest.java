/*
 * Posts an empty JSON object to the getCommonPubaccs endpoint and turns the reply into a Response.
 * The request has no fields and no setters, so it can be sent as soon as it is built.
 * parseNetworkResponse checks the reply's success flag and derives an error code and message. It
 * returns either the parsed object or an error wrapping a ServerException or NetworkException.
 * parse is a looser path that yields null on malformed JSON.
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
public class PublicOftenUsedRequest extends PureJSONRequest<JSONObject> {
    private static final String TAG = "PublicOftenUsedRequest";

    public PublicOftenUsedRequest(Response.ResponseCallback<JSONObject> responseCallback) {
        super(UrlUtils.getDefaultUrl("/gateway/v7function/api/pubacc/getCommonPubaccs.json"),
                responseCallback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A fresh empty JSONObject serialises to {}, so every call sends the same body.
        return NBSJSONObjectInstrumentation.toString(new JSONObject());
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(RawResponse response) {
        try {
            String result = new String(response.getBody(), "UTF-8");
            Logger.info(TAG, "请求成功，开始解析结果 result = "+result);
            JSONObject data = NBSJSONObjectInstrumentation.init(result);
            JSONObject json = data;
            boolean success = (boolean) json.getBoolean("success");

            Object tempCodeString = json.opt("errorCode");
            // A missing code, JSON null or an empty string becomes 0, and "12" or 12 both parse to
            // 12. A value such as "abc" throws NumberFormatException, which is reported as a
            // NetworkException.
            int errorCode = ((tempCodeString == null || tempCodeString == JSONObject.NULL) || (tempCodeString instanceof String && ((String) tempCodeString).isEmpty())) ?
                    0 : Integer.valueOf(tempCodeString.toString());

            String errorMsg = null;
            if (json.has("errorMessage"))
                errorMsg = json.getString("errorMessage");
            // The error key is read only when errorMessage is absent or empty.
            if (StringUtils2.isEmpty(errorMsg))
                if (json.has("error")) errorMsg = json.getString("error");

            // For example, {"success":false} has no message, so the string resource ext_265
            // supplies the text and ServerException(0, that text) is returned.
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
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers of parse must handle null.
        return null;
    }
}
