package us.zoom.sdk;

public class JoinMeetingOptions {
}
