/*
 * Static entry points for the call-room service. Each method builds one request object, copies its
 * arguments onto it and hands it to the shared NetworkManager instance, then returns at once. No
 * state is kept between calls. Results and failures arrive later through the supplied callback: a
 * raw JSONObject for most actions, and a RoomInfo for starting a call or fetching room details.
 * The access, add-member and start requests also carry one fixed string as both type and
 * productType; the other requests send no such fields.
 */
package com.aldemex.metting.videoaudio.model;

import com.dornemex.eas.eclite.model.Group;
import com.aldemex.metting.videoaudio.request.AddMemAudioVideoRequest;
import com.aldemex.metting.videoaudio.request.AvBreakAudioVideoRequest;
import com.aldemex.metting.videoaudio.request.AvNoAnswerAudioVideoRequest;
import com.aldemex.metting.videoaudio.request.HeartBeatAudioVideoRequest;
import com.aldemex.metting.videoaudio.request.MemberAccessAudioVideoRequest;
import com.aldemex.metting.videoaudio.request.OutAudioVideoRequest;
import com.aldemex.metting.videoaudio.request.RefuseAudioVideoRequest;
import com.aldemex.metting.videoaudio.request.RoomInfoAudioVideoRequest;
import com.aldemex.metting.videoaudio.request.SendAudioVideoRequest;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

import org.json.JSONObject;

public class AudioVideoApi extends AudioVideoApiBase {

    /**
     * Sends only the room id and the fixed type and productType strings. The server's reply
     * reaches the callback as an unparsed JSONObject.
     */
    public static void accessMember(String roomId,
                                    final Response.Callback2<JSONObject> callback) {
        MemberAccessAudioVideoRequest request = new MemberAccessAudioVideoRequest(callback);
        request.setRoomId(roomId);
        request.setType("foxconn");
        request.setProductType("foxconn");
        NetworkManager
                .getInstance()
                .submitRequest(request);
    }

    /**
     * 添加人员
     */
    public static void addMembers(String roomId, List<String> userIds,
                                  final Response.Callback2<JSONObject> callback) {
        // The list is handed to the request by reference and is only turned into a JSON array when
        // the request body is built, so it should not be altered before the request is sent.
        AddMemAudioVideoRequest request = new AddMemAudioVideoRequest(callback);
        request.setRoomId(roomId);
        request.setUserIds(userIds);
        request.setType("foxconn");
        request.setProductType("foxconn");
        NetworkManager
                .getInstance()
                .submitRequest(request);
    }

    /**
     * 呼叫中挂断
     */
    public static void breakCall(String roomId,
                                 final Response.Callback2<JSONObject> callback) {
        // Unlike accessMember, addMembers and startCall, this sets no type or productType, so the
        // body holds the room id alone.
        AvBreakAudioVideoRequest request = new AvBreakAudioVideoRequest(callback);
        request.setRoomId(roomId);
        NetworkManager
                .getInstance()
                .submitRequest(request);
    }

    /**
     * 通话心跳接口
     */
    public static void heartBeat(String roomId,
                                 final Response.Callback2<JSONObject> callback) {
        // Has the same one-field body as breakCall. Each call submits a new request, so any
        // repeating schedule has to come from the caller.
        HeartBeatAudioVideoRequest request = new HeartBeatAudioVideoRequest(callback);
        request.setRoomId(roomId);
        NetworkManager
                .getInstance()
                .submitRequest(request);
    }

    public static void noAnswer(String roomId,
                                final Response.Callback2<JSONObject> callback) {
        // The body and the reply handling mirror breakCall; only the endpoint differs.
        AvNoAnswerAudioVideoRequest request = new AvNoAnswerAudioVideoRequest(callback);
        request.setRoomId(roomId);
        NetworkManager
                .getInstance()
                .submitRequest(request);
    }

    /**
     * 获取房间详细信息
     */
    public static void fetchRoomInfo(String roomid,
                                     final Response.Callback2<RoomInfo> callback) {
        // The callback is typed RoomInfo, so the caller receives a room object rather than raw
        // JSON.
        RoomInfoAudioVideoRequest request = new RoomInfoAudioVideoRequest(callback);
        request.setRoomId(roomid);
        NetworkManager
                .getInstance()
                .submitRequest(request);
    }

    /**
     * 拒绝通话操作
     */
    public static void refuseCall(String roomId,
                                  final Response.Callback2<JSONObject> callback) {
        RefuseAudioVideoRequest request = new RefuseAudioVideoRequest(callback);
        request.setRoomId(roomId);
        NetworkManager
                .getInstance()
                .submitRequest(request);
    }

    /**
     * 发起音视频通话
     */
    public static void startCall(Group group, int avType, int memberType, List<String> userIds,
                                 String currentClientId, String confId, String roomNumber, String password,
                                 final Response.Callback2<RoomInfo> callback) {
        // group must be non-null because its groupId and groupType are read directly.
        // currentClientId is sent as the channel id and confId as the conference id, while
        // roomNumber and password are passed through unchanged.
        SendAudioVideoRequest request = new SendAudioVideoRequest(callback);
        request.setGroupId(group.groupId);
        request.setAvType(avType);
        request.setMemberType(memberType);
        request.setUserIds(userIds);
        request.setChannelId(currentClientId);
        request.setAvConfId(confId);
        request.setGroupType(group.groupType);
        request.setType("foxconn");
        request.setProductType("foxconn");
        request.setRoomNumber(roomNumber);
        request.setPassword(password);
        NetworkManager
                .getInstance()
                .submitRequest(request);
    }


    /**
     * 退出会议
     */
    public static void leaveRoom(String roomId,
                                 final Response.Callback2<JSONObject> callback) {
        // Like the other room actions except access and add-member, this request carries no type
        // fields.
        OutAudioVideoRequest request = new OutAudioVideoRequest(callback);
        request.setRoomId(roomId);
        NetworkManager
                .getInstance()
                .submitRequest(request);
    }
}
