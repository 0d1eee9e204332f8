package us.zoom.sdk;

public class MobileRTCSDKError {
}
