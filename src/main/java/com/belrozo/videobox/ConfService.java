package com.belrozo.videobox;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ConfService {

    public boolean isConfAppAtFront() {
        return false;
    }

    public void leaveCurrentMeeting(boolean arg0) {
    }

    public void presentToRoomStatusUpdate(int arg0) {
    }

    public void sinkIMReceived(byte[] arg0) {
    }

    public void tryRetrieveMicrophone() {
    }

    public ConfService getConfService() {
        return null;
    }
}
