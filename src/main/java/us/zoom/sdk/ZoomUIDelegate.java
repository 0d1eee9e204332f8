package us.zoom.sdk;

public class ZoomUIDelegate {
}
