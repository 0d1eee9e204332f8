package us.zoom.sdk;

/**
 * Plain stand-in for the video-meeting SDK's live stream control (its shrunken build's names, as
 * the meeting wrapper calls them): no meeting runs here, so no stream starts.
 */
public class InMeetingLiveStreamController {

    /** Adds a listener of the stream's status (none is reported here). */
    public void a(a_2 listener) {
    }

    /** Starts streaming to the URL with the key, shown at the broadcast URL: refused here (the
     * SDK is not initialized). */
    public MobileRTCSDKError an(String streamingURL, String streamingKey, String broadcastURL) {
        return MobileRTCSDKError.SDKERR_UNINITIALIZE;
    }

    public MobileRTCSDKError stopLiveStream() {
        return MobileRTCSDKError.SDKERR_UNINITIALIZE;
    }

    /** Told when the live stream changes status. */
    public interface a_2 {
        void onLiveStreamStatusChange(MobileRTCLiveStreamStatus status);
    }

    /** A status of the live stream (none is reported here). */
    public enum MobileRTCLiveStreamStatus {
    }
}
