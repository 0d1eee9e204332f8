package us.zoom.sdk;

/**
 * The video-meeting SDK's result of a call.
 */
public enum MobileRTCSDKError {
    SDKERR_SUCCESS,
    SDKERR_UNINITIALIZE
}
