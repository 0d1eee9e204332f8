package us.zoom.sdk;

public interface u {

    void onChatMessageReceived(b b);

    void onLiveStreamStatusChange(InMeetingLiveStreamController.MobileRTCLiveStreamStatus mobileRTCLiveStreamStatus);

    void onLowOrRaiseHandStatusChanged(long l, boolean b);

    void onMeetingCoHostChanged(long l);

    void onMeetingEvent(int i, int i1, int i2);

    void onMeetingHostChanged(long l);

    void onMeetingSecureKeyNotification(byte[] bytes);

    void onMeetingUserJoin(long userId);

    void onMeetingUserLeave(long userId);

    void onMeetingUserUpdated(long user);

    void onSpotlightVideoChanged(boolean b);

    void onUserAudioStatusChanged(long l);

    void onUserAudioTypeChanged(long l);

    void onUserVideoStatusChanged(long l);

    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
