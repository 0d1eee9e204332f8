package com.galvonex.meeting.live;

/**
 * Feature switches of the live meeting.
 */
public final class LiveSwitches {
    /**
     * Whether the master keeps sending his camera while he shares the screen; off: the camera
     * stops for the share and starts again when it fails.
     */
    private static final boolean CAMERA_WITH_SHARE = false;

    private LiveSwitches() {
    }

    public static boolean isEnabled() {
        return CAMERA_WITH_SHARE;
    }
}
