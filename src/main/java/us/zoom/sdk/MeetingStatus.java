package us.zoom.sdk;

public class MeetingStatus {
}
