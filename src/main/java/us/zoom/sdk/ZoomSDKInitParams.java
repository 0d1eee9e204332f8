package us.zoom.sdk;

public class ZoomSDKInitParams {
}
