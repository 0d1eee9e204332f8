package com.galvonex.meeting.tencent;

/**
 * Told when a member opens or closes the mic.
 */
public interface AudioListener {

    void onAudioOpened(String id);

    void onAudioClosed(String id);
}
