package com.melvenix.android.bizservice;

/**
 * Voice playback service: plays one audio file at a time and tells its
 * {@link PlaybackListener clients} when playback ends.
 */
public interface IPlayVoiceService {

    /** Events a playback service dispatches to its clients. */
    enum UpdateType {
        /** Playback of the current file reached its end (or stopped on an error). */
        PLAY_END
    }

    /** Starts playing the file, replacing whatever was playing; false if it can't be opened. */
    boolean play(String filePath);

    void pause(String filePath);

    void stop(String filePath);
}
