package com.galvonex.meeting.video2.request;

import com.galvonex.meeting.v2common.request.DataCallback;
import com.galvonex.meeting.video2.request.model.VideoHeartBeatCtoModel;
import com.galvonex.meeting.video2.request.model.VideoUserStatusModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The video meeting's server calls, each on the meeting's room id (yzjRoomId); the video meeting
 * shares the room api of the live meeting.
 */
public class VideoRequestHelper {

    private static final String BASE = "openapi/client/v1/livestream/api/room/";

    private VideoRequestHelper() {
    }

    public static void leaveRoom(String yzjRoomId) {
        send("leave", yzjRoomId, null, Object.class, null);
    }

    public static void inviteMembers(String yzjRoomId, List<String> userIds, DataCallback<Object> callback) {
        JSONObject params = new JSONObject();
        put(params, "inviteeIds", new JSONArray(userIds));
        send("invite", yzjRoomId, params, Object.class, callback);
    }

    /**
     * Every member of the room, each with whether he is here now.
     */
    public static void getOnlineUsers(String yzjRoomId, DataCallback<List<VideoUserStatusModel>> callback) {
        send("users/status", yzjRoomId, null, new TypeToken<List<VideoUserStatusModel>>() {
        }.getType(), callback);
    }

    public static void heartBeat(String yzjRoomId, DataCallback<VideoHeartBeatCtoModel> callback) {
        send("heartbeat", yzjRoomId, null, VideoHeartBeatCtoModel.class, callback);
    }

    private static void put(JSONObject params, String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static <T> void send(String path, String yzjRoomId, JSONObject params, Type type,
                                 Response.ResponseCallback<T> callback) {
        JSONObject body = params == null ? new JSONObject() : params;
        put(body, "yzjRoomId", yzjRoomId);
        NetManager.getInstance().sendRequest(new VideoRequest<T>(UrlUtils.buildUrl(BASE + path), body, type,
                callback != null ? callback : new DataCallback<T>()));
    }

    /**
     * A room request with a JSON body, whose answer is read as the given type.
     */
    private static class VideoRequest<T> extends PureJSONRequest<T> {

        private final String body;
        private final Type type;

        VideoRequest(String url, JSONObject body, Type type, Response.ResponseCallback<T> callback) {
            super(url, callback);
            this.body = body.toString();
            this.type = type;
        }

        @Override
        public String getPureJSON() {
            return body;
        }

        @Override
        protected T parse(String json) throws ParseException {
            try {
                return new Gson().fromJson(json, type);
            } catch (Exception e) {
                throw new ParseException(e);
            }
        }
    }
}
