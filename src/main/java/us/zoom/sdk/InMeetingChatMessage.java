package us.zoom.sdk;

public class InMeetingChatMessage {
}
