/*
 * A request that posts a room id, a list of user ids, a type and a product type as a JSON body to
 * the add-member endpoint. The endpoint address is built by the default URL helper. Callers fill
 * the fields through the setters and then submit the request; getPureJSON reads the fields when
 * the body is built. The reply is decoded as UTF-8 and judged by its success flag. On success the
 * whole JSON object is passed on. A failure becomes a ServerException carrying a code and a
 * message, and any decoding or parsing problem becomes a NetworkException. Both kinds of failure
 * are returned as error responses rather than thrown.
 */
package com.aldemex.metting.videoaudio.request;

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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AddMemAudioVideoRequest extends PureJSONRequest<JSONObject> {
    private static final String TAG = "AddMemAudioVideoRequest";

    private String roomId;
    private String type;
    private List<String> userIds;
    private String productType;

    public AddMemAudioVideoRequest(Response.Callback2<JSONObject> callback) {
        super(UrlUtils.getDefaultUrl("gateway/v7function/api/audioVideo/avAddMem.json"), callback);
    }

    public String getProductType() {
        return productType;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("roomId", roomId);
        params.put("userIds", new JSONArray(userIds));
        params.put("type", type);
        params.put("productType", productType);
        return NBSJSONObjectInstrumentation.toString(params);
    }

    public String getRoomId() {
        return roomId;
    }

    public String getType() {
        return type;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(RawResponse response) {
        try {
            byte[] body = response.getBody();
            String result = new String(body, "UTF-8");
            Logger.info(TAG, "请求成功，开始解析结果 result = " + result);

            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
            // A missing or unreadable success key throws here and ends up as a NetworkException,
            // not a ServerException.
            boolean isSuccess = jsonObject.getBoolean("success");
            Object code = jsonObject.opt("errorCode");
            // errorCode becomes 0 when it is absent, JSON null or an empty string. Otherwise its
            // text is parsed: 1003 and "1003" both give 1003, while text such as "E1" throws
            // NumberFormatException and is reported by the general catch.
            int errorCode = (null == code || code == JSONObject.NULL || (code instanceof String && ((String) code).isEmpty()))
                    ? 0 : Integer.valueOf(code.toString());
            String errorMsg =jsonObject.has("errorMessage")?
                    jsonObject.getString("errorMessage"):null;
            // The message comes from errorMessage, falls back to error when that is empty, and on
            // failure falls back to a localized string resource. This way a ServerException always
            // carries some text.
            if(StringUtils2.isEmpty(errorMsg)&&jsonObject.has("error")){
                errorMsg=jsonObject.getString("error");
            }
            if(!isSuccess && StringUtils2.isEmpty(errorMsg))
                errorMsg= AppHelper.getString3(R.string.ext_265);

            if (!isSuccess) {
                throw new ServerException(errorCode, errorMsg);
            }
            return Response.success(jsonObject);
        } catch (ServerException serverException) {
            Logger.error(TAG, "服务端返回失败：errorCode=" + serverException.getErrorCode() + "errorMsg=" + serverException.getErrorMessage());
            return Response.error(serverException);
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "处理数据失败：", e);
            return Response.error(new NetworkException(e));
        }
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    @Override
    protected JSONObject parse(String jsonString) throws ParseException {
        try {
            return NBSJSONObjectInstrumentation.init(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
