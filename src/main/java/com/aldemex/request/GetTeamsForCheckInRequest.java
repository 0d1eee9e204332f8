/*
 * Posts an empty parameter map to the attendance list_teams endpoint and turns the raw reply into
 * a success that carries the whole JSON object, or into an error. parseNetworkResponse decodes the
 * body as UTF-8 and reads success, errorCode and the message. When success is false it throws a
 * ServerException, which becomes an error response with the server's code and message. Any other
 * failure, such as bad JSON, a missing success key or a non-numeric errorCode, is wrapped in a
 * NetworkException.
 */
package com.aldemex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.LogUtil;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取考勤签到接口
 *
 */
@NBSInstrumented
public class GetTeamsForCheckInRequest extends Request<JSONObject> {

    private static final String TAG = "GetTeamsForCheckInRequest";

    public GetTeamsForCheckInRequest(Response.Callback2<JSONObject> callback2) {
        super(METHOD.POST, callback2);
    }

    @Override
    public Map<String, String> getParams() {
        // An empty map, so the POST carries no form fields.
        return new HashMap<String, String>();
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getDefaultUrl("gateway/v7function/api/attendance/list_teams.json");
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(RawResponse rawResponse) {

        LogUtil.info(TAG, "请求成功，开始解析结果");
        try {
            byte[] data = rawResponse.getBody();
            String c_result = new String(data, "UTF-8");
            LogUtil.info(TAG, "c result = " + c_result);
            JSONObject json = NBSJSONObjectInstrumentation.init(c_result);
            // getBoolean throws JSONException when success is missing or not boolean-like, and
            // that ends as a NetworkException error.
            boolean success = json.getBoolean("success");

            //错误码
            Object codeObj = json.opt("errorCode");
            int errorCode = 0;
            // errorCode may be a number or a string, and null or an empty string counts as 0. A
            // non-numeric string throws NumberFormatException and is reported as a
            // NetworkException.
            if (codeObj != null && codeObj != JSONObject.NULL
                    && !(codeObj instanceof String && ((String) codeObj).isEmpty())) {
                errorCode = Integer.valueOf(codeObj.toString());
            }

            //错误 信息
            String errorMsg = null;
            // errorMessage is tried first, and error only when errorMessage is missing or empty:
            // {"success":false,"errorMessage":"","error":"x"} gives "x".
            if(json.has("errorMessage")) {
                errorMsg = json.getString("errorMessage");
            }
            if (StringUtils2.isEmpty(errorMsg) && json.has("error")) {
                errorMsg = json.getString("error");
            }

            if (!success && StringUtils2.isEmpty(errorMsg)) {
                // A failure with no message from the server falls back to a localized default
                // string.
                errorMsg = AppHelper.getString3(R.string.ext_265);
            }

            if (!success) {
                throw new ServerException(errorCode, errorMsg);
            }

            return Response.success(json);
        } catch (ServerException e) {
            LogUtil.error(TAG, "服务端返回失败：" + "errorCode=" + e.getErrorCode() + "errorMsg=" + e.getErrorMessage());
            return Response.error(e);
        } catch (Exception e) {
            LogUtil.error(TAG, "处理数据失败：", e);
            return Response.error(new NetworkException(e));
        }
    }

    @Override
    protected JSONObject parse(String resultResponse) throws ParseException {
        JSONObject json = null;
        try {
            json = NBSJSONObjectInstrumentation.init(resultResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
