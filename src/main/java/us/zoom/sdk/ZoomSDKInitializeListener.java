package us.zoom.sdk;

public class ZoomSDKInitializeListener {
}
