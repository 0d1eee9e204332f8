/*
 * Receives the end-of-playback event that the voice player dispatches.
 */
package com.melvenix.android.bizservice;

public interface PlaybackListener extends ClientDispatcher.ClientListener{
    void onPlayEnd();
}
