/*
 * Asks the server whether there are pending tasks by posting an empty JSON body. It overrides the
 * raw response handling to check the server's success flag itself. A reply with success true is
 * returned whole as a JSONObject. A failed reply becomes a ServerException that carries the error
 * code and message, and any other problem becomes a NetworkException.
 */
package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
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

public class TodoK2HasTasksRequest extends PureJSONRequest<JSONObject> {
    private static final String TAG = "TodoK2HasTasksRequest";

    public TodoK2HasTasksRequest(Response.Callback2<JSONObject> callback) {
        super(UrlUtils.getDefaultUrl("gateway/v7function/api/commom/k2IsHasTasks.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The request body is always the empty object {}.
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }


    @Override
    public Response<JSONObject> parseNetworkResponse(RawResponse rawResponse) {
        try {
            // The body is decoded as UTF-8 before it is parsed as JSON.
            String result = new String(rawResponse.getBody(), "UTF-8");
            Logger.info(TAG,"请求成功，开始解析结果 result = " + result);
            JSONObject jsonObject = new JSONObject(result);

            // getBoolean throws when "success" is missing or is not a boolean. The general catch
            // then reports that as a NetworkException.
            boolean isSuccess = jsonObject.getBoolean("success");
            Object errorCodeObj = jsonObject.opt("errorCode");
            int errorCode = 0;
            // An errorCode given as null or an empty string is treated as 0. A value that is not numeric
            // throws NumberFormatException, which the second catch turns into a NetworkException.
            if (errorCodeObj != null && errorCodeObj != JSONObject.NULL && (!(errorCodeObj instanceof String) || !((String) errorCodeObj).isEmpty())) {
                errorCode = Integer.valueOf(errorCodeObj.toString()).intValue();
            }
            String errorMsg = null;

            // The message is taken from "errorMessage" first, then from "error" if that was empty.
            // For example, {"success":false,"error":"x"} gives ServerException(0, "x").
            if (jsonObject.has("errorMessage")) {
                errorMsg = jsonObject.getString("errorMessage");
            }
            if (StringUtils2.isEmpty(errorMsg) && jsonObject.has("error")) {
                errorMsg = jsonObject.getString("error");
            }
            // A failed reply with no message at all falls back to a string resource, so the
            // exception always carries some text.
            if (!isSuccess && StringUtils2.isEmpty(errorMsg)) {
                errorMsg = AppHelper.getString3(R.string.ext_265);
            }
            if (!isSuccess) {
                throw new ServerException(errorCode, errorMsg);
            }
            return Response.success(jsonObject);
        } catch (ServerException e) {
            Logger.error(TAG, "服务端返回失败：errorCode=" + e.getErrorCode() +
                    "errorMsg=" + e.getErrorMessage());
            return Response.error(e);
        } catch (Exception e) {
            Logger.error(TAG, "处理数据失败：", e);
            return Response.error(new NetworkException(e));
        }
    }

    @Override
    protected JSONObject parse(String responseString) throws ParseException {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
