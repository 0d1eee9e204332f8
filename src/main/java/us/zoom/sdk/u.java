package us.zoom.sdk;

/**
 * The video-meeting SDK's in-meeting listener, in its shrunken build's name: who joins, leaves and
 * changes, and the chat.
 */
public interface u {

    void onChatMessageReceived(b message);

    void onLowOrRaiseHandStatusChanged(long userId, boolean isRaiseHand);

    void onMeetingCoHostChanged(long userId);

    void onMeetingHostChanged(long userId);

    void onMeetingSecureKeyNotification(byte[] key);

    void onMeetingUserJoin(long userId);

    void onMeetingUserLeave(long userId);

    void onMeetingUserUpdated(long userId);

    void onSpotlightVideoChanged(boolean on);

    void onUserAudioStatusChanged(long userId);

    void onUserAudioTypeChanged(long userId);

    void onUserVideoStatusChanged(long userId);
}
