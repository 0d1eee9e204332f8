package us.zoom.sdk;

public class MeetingInviteMenuItem {
}
