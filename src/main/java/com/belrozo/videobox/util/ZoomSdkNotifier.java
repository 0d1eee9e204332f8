package com.belrozo.videobox.util;

/**
 * Plain stand-in for the video-meeting SDK's listener hub: no app has registered SDK listeners
 * here, so the events handed to it go nowhere.
 */
public class ZoomSdkNotifier {

    private static final ZoomSdkNotifier INSTANCE = new ZoomSdkNotifier();

    public static ZoomSdkNotifier getInstance() {
        return INSTANCE;
    }

    public void onActivityMoveToFront() {
    }

    public void onAppMoveToBackground() {
    }

    public void onAppMoveToFront() {
    }

    public void onUIMoveToBackground() {
    }

    public void showNeedUpdate() {
    }

    public void onPtLoginResult(boolean webSignedOn, String urlAction, String userName) {
    }

    public void onStopConference() {
    }

    public void onBoStatusChangeComplete() {
    }

    public void onBoStatusChangeStart(boolean isJoin, int joinReason, String boMeetingName) {
    }

    public void onJoinConfConfirmMeetingStatus(boolean canJoinNow, boolean hasScreenName) {
    }

    public void onRoomSystemCallStatus(int event, long result, boolean isActiveMeeting) {
    }

    public void onLeaveReason(Object errorDesc, int action, int reason, String info, String infoWithError) {
    }

    public void onCallOutStatus(int status) {
    }

    public void onNewIncomingCallCanceled(long meetingNo) {
    }

    public void sinkIMReceived(byte[] data) {
    }

    public void sinkIMBuddySort() {
    }

    public void sinkIMLocalStatusChanged(int status) {
    }

    public void sinkIMBuddyPresence(byte[] data) {
    }

    public void sinkDataNetworkStatusChanged(boolean hasDataNetwork) {
    }

    public void sinkIMBuddyItem(byte[] data) {
    }

    public void sinkIMBuddyPic(byte[] data) {
    }

    public void sinkPTAppEvent(int event, long result) {
    }
}
