package us.zoom.sdk;

public class MeetingServiceListener {
}
