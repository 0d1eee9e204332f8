// Plain stand-in for the video room engine of the older video meeting (a Tencent iLive room): no
// video service runs here, so joining never succeeds, no member is ever in the room and no room
// event is posted; the manager keeps the local camera and mic settings it is given.
package com.galvonex.meeting.video.manager;

import com.tencent.ilivesdk.view.AVRootView;
import com.galvonex.meeting.video.bean.XVideoGroup;

import java.util.List;

public class LiveRoomManager {

    private static final LiveRoomManager INSTANCE = new LiveRoomManager();

    private XVideoGroup videoGroup;
    private AVRootView rootView;
    private boolean cameraOn;
    private boolean micOn;
    private boolean paused;

    public static LiveRoomManager getInstance() {
        return INSTANCE;
    }

    public void init(XVideoGroup videoGroup) {
        this.videoGroup = videoGroup;
    }

    public void setRootView(AVRootView rootView) {
        this.rootView = rootView;
    }

    public void joinRoom() {
    }

    public boolean isInRoom(String account) {
        return false;
    }

    public void leaveRoom() {
        cameraOn = false;
        micOn = false;
    }

    public void closeRoom() {
        leaveRoom();
    }

    /**
     * Lets go of the room, its group and its view.
     */
    public void release() {
        leaveRoom();
        videoGroup = null;
        rootView = null;
        paused = false;
    }

    public void pauseLive() {
        paused = true;
    }

    public void resumeLive() {
        paused = false;
    }

    public void openCamera() {
        cameraOn = true;
    }

    public void closeCamera() {
        cameraOn = false;
    }

    public void switchCamera() {
    }

    public void openMic() {
        micOn = true;
    }

    public void closeMic() {
        micOn = false;
    }

    public void sendEvent(int eventId, String eventMsg) {
    }

    public void inviteToSpeak(String account) {
    }

    public void cancelSpeak(String account) {
    }

    public void removeMember(String account) {
    }

    public void inviteMembers(List<String> accounts) {
    }

    public void muteAll() {
    }

    public void unmuteAll() {
    }

    public void updateMsgState(String msgId, int state) {
    }
}
