/*
 * Declares a WeakClientModel over MessageState clients and UpdateType updates. dispatch and
 * onHandleMessage do nothing, and UpdateType has no constants.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

public class MessageModel extends WeakClientModel<MessageModel.MessageState, MessageModel.UpdateType> {
    private static volatile MessageModel instance;

    @Override
    protected void dispatch(MessageState messageState, UpdateType updateType, Object... objects) {

    }

    @Override
    protected void onHandleMessage(Message message) {

    }

    public enum UpdateType {

    }

    public static abstract class MessageState {
    }
}
