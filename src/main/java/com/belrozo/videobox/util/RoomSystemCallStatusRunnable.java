package com.belrozo.videobox.util;

final class RoomSystemCallStatusRunnable implements Runnable {
    final DimenUtils outer;
    private final int event;
    private final long result;
    private final boolean isActiveMeeting;

    RoomSystemCallStatusRunnable(DimenUtils instance, int event, long result, boolean isActiveMeeting) {
        this.outer = instance;
        this.event = event;
        this.result = result;
        this.isActiveMeeting = isActiveMeeting;
    }

    /**
     * Hands a room-system call status on to the SDK's listeners.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().onRoomSystemCallStatus(event, result, isActiveMeeting);
    }
}
