/*
 * Declares a WeakClientModel over VoiceMessageListener clients and UpdateType updates. dispatch
 * and onHandleMessage have empty bodies, and neither UpdateType nor VoiceMessageListener declares
 * any members.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

public class VoiceMessageModel extends
    WeakClientModel<VoiceMessageModel.VoiceMessageListener, VoiceMessageModel.UpdateType> {
    public VoiceMessageModel() {
    }

    @Override
    protected void dispatch(VoiceMessageListener voiceMessageListener, UpdateType updateType, Object... objects) {
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }

    public enum UpdateType {
    }

    public interface VoiceMessageListener {
    }
}
