package com.belrozo.videobox.onedrive;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public interface OneDriveClient {

    default void logout() { }

    public interface OneDriveListener {
    }
}
