package com.belrozo.videobox.onedrive;

import android.content.Context;

/**
 * Plain stand-in for the video-meeting SDK's cloud-drive client: no cloud drive is reached here, so
 * the client is never signed in and logout has nothing to end.
 */
public class OneDriveClient {
    private final Context context;
    private final OneDriveListener listener;
    private final boolean alternate;

    public interface OneDriveListener {
    }

    public OneDriveClient(Context context, OneDriveListener listener, boolean alternate) {
        this.context = context;
        this.listener = listener;
        this.alternate = alternate;
    }

    public void logout() {
    }
}
