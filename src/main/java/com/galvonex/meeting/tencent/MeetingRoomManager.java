// Plain stand-in for the meeting room engine (the Tencent iLive video-meeting SDK room): no
// video service runs here, so no room is ever entered; the manager keeps the local mic, camera,
// speaker and view state, and hands room events to the registered callbacks.
package com.galvonex.meeting.tencent;

import com.dornemex.eas.eclite.model.Me;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.meeting.v2common.helper.MeetingUrlHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeetingRoomManager {

    private static final MeetingRoomManager INSTANCE = new MeetingRoomManager();

    private final CallbackRegistry callbackRegistry = new CallbackRegistry();
    private final Set<String> requestedVideos = new HashSet<>();
    private final List<ILiveRootView> boundViews = new ArrayList<>();

    private Integer roomId;
    private boolean enterRoom;
    private boolean micOpen = true;
    private boolean cameraOn = true;
    private boolean speakerOn = true;
    private boolean upVideo;
    private boolean shareScreen;
    private boolean masterMode;
    private String currentMasterUid;
    private ILiveRootView[] rootViews;

    public static MeetingRoomManager getInstance() {
        return INSTANCE;
    }

    public CallbackRegistry getCallbackRegistry() {
        return callbackRegistry;
    }

    public Integer getRoomId() {
        return roomId;
    }

    /**
     * The room account of the current user.
     */
    public String getAccount() {
        return Me.get().id;
    }

    public boolean isEnterRoom() {
        return enterRoom;
    }

    public String getCurrentMasterUid() {
        return currentMasterUid;
    }

    public void enableMic(boolean enable) {
        micOpen = enable;
    }

    public boolean isMicOpen() {
        return micOpen;
    }

    public void enableCamera(boolean enable) {
        cameraOn = enable;
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    public void enableSpeaker(boolean enable) {
        speakerOn = enable;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void switchCamera() {
    }

    /**
     * Starts sending the local camera; without a room the call fails.
     */
    public void startUpVideo(ILiveCallBack<Object> callBack) {
        if (!enterRoom) {
            notInRoom(callBack);
            return;
        }
        upVideo = true;
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }

    public void stopUpVideo(ILiveCallBack callBack) {
        upVideo = false;
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }

    public boolean hasVideo() {
        return upVideo;
    }

    public void startShareScreen(boolean start, ILiveCallBack callBack) {
        if (start && !enterRoom) {
            notInRoom(callBack);
            return;
        }
        shareScreen = start;
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }

    public void onMasterMode() {
        masterMode = true;
    }

    public void onGuestMode() {
        masterMode = false;
    }

    public void setRootViews(ILiveRootView[] rootViews) {
        this.rootViews = rootViews;
    }

    public ILiveRootView[] getLocalViews() {
        return rootViews;
    }

    public void bindRootView(ILiveRootView view) {
        if (!boundViews.contains(view)) {
            boundViews.add(view);
        }
    }

    /**
     * Asks for the video of a member's source; the rendered url of a screen share is known from then on.
     */
    public void requestUserVideoData(String id, int srcType) {
        requestedVideos.add(key(id, srcType));
        MeetingUrlHelper.putUrl(id, srcType);
    }

    public boolean hasVideoOf(String uid, int srcType) {
        return requestedVideos.contains(key(uid, srcType));
    }

    public boolean isUrlReady(String id, int srcType) {
        return hasVideoOf(id, srcType);
    }

    public void refreshLayout() {
        renderViews();
    }

    /**
     * Draws each bound view again with the member and source it shows.
     */
    public void renderViews() {
        for (ILiveRootView view : new ArrayList<>(boundViews)) {
            if (view.getIdentifier() != null) {
                view.render(view.getIdentifier(), view.getVideoSrcType());
            }
        }
    }

    public void destroy() {
        enterRoom = false;
        upVideo = false;
        shareScreen = false;
        masterMode = false;
        roomId = null;
        currentMasterUid = null;
        rootViews = null;
        requestedVideos.clear();
        boundViews.clear();
        MeetingUrlHelper.clearUrls();
    }

    private void notInRoom(ILiveCallBack callBack) {
        if (callBack != null) {
            callBack.onError(ILiveRoomManager.MODULE, ILiveRoomManager.ERR_NOT_IN_ROOM, "not in a room");
        }
    }

    private static String key(String id, int srcType) {
        return id + "|" + srcType;
    }

    /**
     * The listeners of the room's commands, member video changes, mic changes and group messages.
     */
    public static class CallbackRegistry {

        private final List<CommonCmdListener> cmdCallbacks = new CopyOnWriteArrayList<>();
        private final List<MemberStatusListener> memberCallbacks = new CopyOnWriteArrayList<>();
        private final List<TencentMsgListener> msgCallbacks = new CopyOnWriteArrayList<>();
        private final List<AudioListener> audioCallbacks = new CopyOnWriteArrayList<>();

        public CallbackRegistry addCmdCallback(CommonCmdListener listener) {
            cmdCallbacks.add(listener);
            return this;
        }

        public CallbackRegistry removeCmdCallback(CommonCmdListener listener) {
            cmdCallbacks.remove(listener);
            return this;
        }

        public CallbackRegistry addMemberCallback(MemberStatusListener listener) {
            memberCallbacks.add(listener);
            return this;
        }

        public CallbackRegistry removeMemberCallback(MemberStatusListener listener) {
            memberCallbacks.remove(listener);
            return this;
        }

        public CallbackRegistry addMsgCallback(TencentMsgListener listener) {
            msgCallbacks.add(listener);
            return this;
        }

        public CallbackRegistry removeMsgCallback(TencentMsgListener listener) {
            msgCallbacks.remove(listener);
            return this;
        }

        public CallbackRegistry addAudioCallback(AudioListener listener) {
            audioCallbacks.add(listener);
            return this;
        }

        public CallbackRegistry removeAudioCallback(AudioListener listener) {
            audioCallbacks.remove(listener);
            return this;
        }
    }
}
