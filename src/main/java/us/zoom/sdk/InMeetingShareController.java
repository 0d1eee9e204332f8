package us.zoom.sdk;

public class InMeetingShareController {
}
