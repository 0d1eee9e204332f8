package us.zoom.sdk;

public class JoinMeetingParams {
}
