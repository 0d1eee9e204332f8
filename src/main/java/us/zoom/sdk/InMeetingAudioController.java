package us.zoom.sdk;

public class InMeetingAudioController {
}
