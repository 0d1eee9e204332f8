package com.galvonex.meeting.tencent;

/**
 * An {@link AudioListener} that ignores the change; subclasses override it.
 */
public class AudioCallbackAdapter implements AudioListener {

    @Override
    public void onAudioOpened(String id) {
    }

    @Override
    public void onAudioClosed(String id) {
    }
}
