package us.zoom.sdk;

public class InMeetingServiceListener {
}
