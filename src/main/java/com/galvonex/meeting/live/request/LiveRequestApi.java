package com.galvonex.meeting.live.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.live.request.model.LiveHeartBeatCtoModel;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.galvonex.meeting.live.request.model.LiveUserCtoModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The live meeting's server calls, each on the meeting's room id (yzjRoomId).
 */
public class LiveRequestApi {

    private static final String BASE = "openapi/client/v1/livestream/api/room/";

    private LiveRequestApi() {
    }

    public static void endMeeting(String yzjRoomId) {
        send("end", yzjRoomId, null, Object.class, null);
    }

    public static void leaveMeeting(String yzjRoomId) {
        send("leave", yzjRoomId, null, Object.class, null);
    }

    /**
     * Makes this user's source (1 camera, 2 screen share) the main screen of the live.
     */
    public static void changeMaster(String yzjRoomId, String uid, int srcType, Response.ResponseCallback<Object> callback) {
        JSONObject params = new JSONObject();
        put(params, "liveMasterUid", uid);
        put(params, "liveMasterSrcType", srcType);
        send("master", yzjRoomId, params, Object.class, callback);
    }

    public static void inviteUsers(String yzjRoomId, List<String> userIds, Response.ResponseCallback<Object> callback) {
        JSONObject params = new JSONObject();
        put(params, "inviteeIds", new JSONArray(userIds));
        send("invite", yzjRoomId, params, Object.class, callback);
    }

    public static void inviteAgain(String yzjRoomId, String uid, Response.ResponseCallback<Object> callback) {
        JSONObject params = new JSONObject();
        put(params, "userId", uid);
        send("invite/again", yzjRoomId, params, Object.class, callback);
    }

    public static void forbid(String yzjRoomId, String uid, Response.ResponseCallback<Object> callback) {
        JSONObject params = new JSONObject();
        put(params, "userId", uid);
        send("forbid", yzjRoomId, params, Object.class, callback);
    }

    public static void fetchInvitedUsers(String yzjRoomId, Response.ResponseCallback<LiveUserCtoModel> callback) {
        send("invitations", yzjRoomId, null, LiveUserCtoModel.class, callback);
    }

    public static void fetchOnlineUsers(String yzjRoomId, Response.ResponseCallback<LiveUserCtoModel> callback) {
        send("users/current", yzjRoomId, null, LiveUserCtoModel.class, callback);
    }

    public static void fetchHeartBeat(String yzjRoomId, Response.ResponseCallback<LiveHeartBeatCtoModel> callback) {
        send("heartbeat", yzjRoomId, null, LiveHeartBeatCtoModel.class, callback);
    }

    public static void fetchShares(String yzjRoomId, Response.ResponseCallback<List<LiveShareCtoModel>> callback) {
        send("shares", yzjRoomId, null, new TypeToken<List<LiveShareCtoModel>>() {
        }.getType(), callback);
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
        NetManager.getInstance().sendRequest(new LiveRequest<T>(UrlUtils.buildUrl(BASE + path), body, type,
                callback != null ? callback : new Response.Callback<T>() {
                    @Override
                    protected void onSuccess(T response) {
                    }
                }));
    }

    /**
     * A live room request with a JSON body, whose answer is read as the given type.
     */
    private static class LiveRequest<T> extends PureJSONRequest<T> {

        private final String body;
        private final Type type;

        LiveRequest(String url, JSONObject body, Type type, Response.ResponseCallback<T> callback) {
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
