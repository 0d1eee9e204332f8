package us.zoom.sdk;

/**
 * The video-meeting SDK's initialize listener, in its shrunken build's name.
 */
public interface f {

    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
