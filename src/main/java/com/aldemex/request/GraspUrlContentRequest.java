/*
 * Posts a JSON body holding one url to the graspUrlContent gateway endpoint and turns the reply
 * into a Response. The caller sets the url with setUrl before the request is sent, because
 * getPureJSON reads the field when it builds the body. parseNetworkResponse decodes the reply as
 * UTF-8 and checks its success flag. It then either passes the whole JSON object on or reports a
 * ServerException, and any decoding or JSON failure becomes a NetworkException. parse is a
 * separate path that returns null instead of throwing on bad JSON.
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
public class GraspUrlContentRequest extends PureJSONRequest<JSONObject> {
    private static final String TAG = "GraspUrlContentRequest";
    /**
     * Null until setUrl runs; org.json drops a key that is put with a null value, so an unset url
     * yields the empty body {}.
     */
    private String url;

    public GraspUrlContentRequest(Response.ResponseCallback<JSONObject> responseCallback) {
        super(UrlUtils.getDefaultUrl("/gateway/v7function/api/transfer/graspUrlContent.json"),
                responseCallback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("url",url);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(RawResponse response) {
        try {
            String result = new String(response.getBody(), "UTF-8");
            Logger.info(TAG, "请求成功，开始解析结果 result = "+result);
            JSONObject data = NBSJSONObjectInstrumentation.init(result);
            JSONObject json = data;
            // getBoolean throws when success is missing or not a boolean, which lands in the
            // generic catch below.
            boolean success = (boolean) json.getBoolean("success");

            Object tempCodeString = json.opt("errorCode");
            // A missing, null or empty errorCode becomes 0; any other value must parse as an int, so a
            // value like "E1" throws and is reported as a NetworkException, not a ServerException.
            int errorCode = ((tempCodeString == null || tempCodeString == JSONObject.NULL) || (tempCodeString instanceof String && ((String) tempCodeString).isEmpty())) ?
                    0 : Integer.valueOf(tempCodeString.toString());

            String errorMsg = null;
            // errorMessage takes priority, and error is read only when errorMessage is absent or
            // empty. For example, {"success":false,"error":"timeout"} gives the message timeout
            // and the code 0.
            if (json.has("errorMessage"))
                errorMsg = json.getString("errorMessage");
            if (StringUtils2.isEmpty(errorMsg))
                if (json.has("error")) errorMsg = json.getString("error");

            // The fallback text is set only for failures, so a successful reply may still leave
            // errorMsg null.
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

    public void setUrl(String url) {
        this.url = url;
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
