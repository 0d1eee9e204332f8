package us.zoom.sdk;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class InMeetingAudioController {

    public enum MobileRTCMicrophoneError {
        MobileRTCMicrophoneError_MicMuted, MobileRTCMicrophoneError_FeedbackDetected, MobileRTCMicrophoneError_MicUnavailable
    }
}
