package com.belrozo.videobox;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class AssistantIpcService {
    public static final int AssistantIpcStub = 1;
}
