/*
 * Builds the JSON body for an audio/video call request and turns the server's reply into a
 * RoomInfo. Callers fill the fields through the setters before the request is sent. getPureJSON
 * reads every field at that moment, so values set afterwards are not in the body.
 * parseNetworkResponse checks the success flag and maps a failure to a ServerException carrying
 * the server's code and message; otherwise it parses the "data" object into a RoomInfo.
 * parse(String) does the same "data" parsing without checking the success flag.
 */
package com.aldemex.metting.videoaudio.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.aldemex.metting.videoaudio.model.RoomInfo;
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

public class SendAudioVideoRequest extends PureJSONRequest<RoomInfo> {
    private static final String TAG = "SendAudioVideoRequest";
    /**
     * Values for memberType. They are sent as decimal strings, and 1 and 2 are the only values
     * declared here.
     */
    public static final int memberType_All = 1; //群聊组成员
    public static final int memberType_Section = 2; //群聊子成员

    /**
     * Values for AvType, also sent as strings: for example, AvType_Video goes into the body as
     * "2".
     */
    public static final int AvType_Audio = 1;
    public static final int AvType_Video = 2;

    private String groupId;
    private int memberType;
    private int groupType;
    private int AvType; //音视频类型
    //userIds：一个json列表形式
    private List<String> userIds;
    private String channelId;
    private String type;
    private String avConfId;
    private String productType;
    private String roomNumber;
    private String password;

    private static final String URL = "gateway/v7function/api/audioVideo/avCall.json";

    /**
     * Passes the relative endpoint path through UrlUtils.getDefaultUrl and hands the callback to
     * PureJSONRequest, which is typed to RoomInfo results.
     */
    public SendAudioVideoRequest(Response.Callback2<RoomInfo> callback2) {
        super(UrlUtils.getDefaultUrl(URL), callback2);
    }

    public String getAvConfId() {
        return avConfId;
    }

    public int getAvType() {
        return AvType;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getMemberType() {
        return memberType;
    }

    public String getPassword() {
        return password;
    }

    public String getProductType() {
        return productType;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // With org.json, put with a null value removes the key. So any unset String field, such as
        // password or roomNumber, is left out of the body rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        // The list is read here, when the body is built, so changes made to it after setUserIds
        // but before sending are included.
        JSONArray ids = new JSONArray(userIds);
        jsonObject.put("userIds", ids);
        // avType and memberType are sent as strings, while groupType goes in as a number; an unset
        // int is sent as "0" or 0 respectively.
        jsonObject.put("avType", String.valueOf(this.AvType));
        jsonObject.put("memberType", String.valueOf(this.memberType));
        jsonObject.put("avConfId", this.avConfId);
        jsonObject.put("channelId", this.channelId);
        jsonObject.put("groupType", groupType);
        jsonObject.put("type", type);
        jsonObject.put("productType", productType);
        jsonObject.put("roomNumber", roomNumber);
        jsonObject.put("password", password);

        return jsonObject.toString();
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getType() {
        return type;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    @Override
    protected RoomInfo parse(String data) throws ParseException {
        // Returns null when data is not valid JSON, because the exception is only printed. A
        // missing "data" key passes null on to RoomInfo.parse.
        RoomInfo roomInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            roomInfo = new RoomInfo();
            roomInfo.parse(jsonObject.optJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return roomInfo;
    }


    @Override
    public Response<RoomInfo> parseNetworkResponse(RawResponse rawResponse) {
        Logger.info(TAG, "请求成功，开始解析结果");
        try {
            byte[] data = rawResponse.getBody();
            String result = new String(data,"UTF-8");
            Logger.info(TAG, "请求成功，开始解析结果 result = "+result);
            JSONObject jsonObject = new JSONObject(result);
            // getBoolean throws when "success" is absent or not boolean-like. That exception lands
            // in the generic catch and becomes a NetworkException, not a ServerException.
            boolean success = jsonObject.getBoolean("success");
            String msg = null;
            int errorCode = 0;
            Object object = jsonObject.opt("errorCode");
            // Treats a missing, null or empty-string errorCode as 0; any other value, such
            // as "401" or 401, is parsed as an integer and throws if it is not numeric.
            if (object != null && object != JSONObject.NULL && (!(object instanceof String) || !((String)object).isEmpty())) { //防止服务端可能返回""空字符
                errorCode = Integer.valueOf(object.toString());
            }
            // errorMessage takes precedence. The "error" key is read only when errorMessage is
            // missing or StringUtils2.isEmpty reports it empty.
            if(jsonObject.has("errorMessage")){
                msg = jsonObject.getString("errorMessage");

            }
            if(StringUtils2.isEmpty(msg)){
                if (jsonObject.has("error")){
                    msg = jsonObject.getString("error");
                }
            }

            if(!success){
                if(StringUtils2.isEmpty(msg)) {
                    // Example: {"success":false,"errorCode":""} with neither message key gives
                    // errorCode 0 and the ext_265 string resource as the message.
                    msg = AppHelper.getString3(R.string.ext_265);
                }
                throw new ServerException(errorCode, msg);
            }

            RoomInfo roomInfo = new RoomInfo();
            roomInfo.parse(jsonObject.optJSONObject("data"));
            return Response.success(roomInfo);
        } catch (ServerException e) {
            Logger.error(TAG, "服务端返回失败：errorCode="+e.getErrorCode()+"errorMsg="+e.getErrorMessage());
            return Response.error(e);
        }catch (Exception e) {
            Logger.error(TAG, "处理数据失败：", e);
            return Response.error(new NetworkException(e));
        }
    }

    public void setAvConfId(String avConfId) {
        this.avConfId = avConfId;
    }

    public void setAvType(int AvType) {
        this.AvType = AvType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

}
