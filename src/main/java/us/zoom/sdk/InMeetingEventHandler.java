package us.zoom.sdk;

public class InMeetingEventHandler {
}
