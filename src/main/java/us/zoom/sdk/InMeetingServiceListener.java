package us.zoom.sdk;

import java.util.List;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public interface InMeetingServiceListener {

    enum VideoStatus {
        Video_ON, Video_OFF, Video_Mute_ByHost
    }

    enum AudioStatus {
        Audio_None, Audio_Muted, Audio_UnMuted, Audio_Muted_ByHost, Audio_UnMuted_ByHost, Audio_MutedAll_ByHost,
        Audio_UnMutedAll_ByHost
    }

    void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler);

    void onMeetingNeedColseOtherMeeting(InMeetingEventHandler inMeetingEventHandler);

    void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler);

    void onWebinarNeedRegister();

    void onMeetingUserJoin(List<Long> list);

    void onMeetingUserLeave(List<Long> list);

    void onMeetingUserUpdated(long l);

    void onMeetingHostChanged(long l);

    void onMeetingCoHostChanged(long l);

    void onActiveSpeakerVideoUserChanged(long l);

    void onActiveVideoUserChanged(long l);

    void onSpotlightVideoChanged(boolean b);

    void onUserVideoStatusChanged(long l, VideoStatus videoStatus);

    void onUserVideoStatusChanged(long l);

    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError);

    void onUserAudioStatusChanged(long l, AudioStatus audioStatus);

    void onUserAudioStatusChanged(long l);

    void onHostAskUnMute(long l);

    void onHostAskStartVideo(long l);

    void onUserAudioTypeChanged(long l);

    void onMyAudioSourceTypeChanged(int i);

    void onLowOrRaiseHandStatusChanged(long l, boolean b);

    void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage);

    void onSilentModeChanged(boolean b);

    void onFreeMeetingReminder(boolean b, boolean b1, boolean b2);

    void onMeetingActiveVideo(long l);

    void onSinkAllowAttendeeChatNotification(int i);

    void onSinkAttendeeChatPriviledgeChanged(int i);

    void onUserNetworkQualityChanged(long l);

    void onMeetingSecureKeyNotification(byte[] bytes);

    void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType freeMeetingNeedUpgradeType, String s);

    void onFreeMeetingUpgradeToGiftFreeTrialStart();

    void onFreeMeetingUpgradeToGiftFreeTrialStop();

    void onFreeMeetingUpgradeToProMeeting();

    void onUserNameChanged(long l, String s);

    void onMeetingFail(int i, int i1);

    void onMeetingLeaveComplete(long l);

}
