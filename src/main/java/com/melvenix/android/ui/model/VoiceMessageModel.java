package com.melvenix.android.ui.model;

import android.os.Message;

/**
 * The listener interface and the update enum are empty, so the overrides below have nothing to
 * dispatch.
 */
public class VoiceMessageModel extends
    BaseModel<VoiceMessageModel.VoiceMessageListener, VoiceMessageModel.UpdateType> {
    public VoiceMessageModel() {
    }

    @Override
    protected void a(VoiceMessageListener voiceMessageListener, UpdateType updateType, Object... objects) {
    }

    @Override
    protected void j(Message msg) {
    }

    public enum UpdateType {
    }

    public interface VoiceMessageListener {
    }
}
