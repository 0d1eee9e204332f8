/*
 * Renders agenda system messages with exactly the same layout, highlighting and button behaviour
 * as name-recognition messages.
 */
package com.galvonex.im.chat.adapter.viewholder.systemMsg;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 系统消息:与NameRecognition相同
 */
public class AgendaMsgHolder extends NameRecognitionHolder {
    public AgendaMsgHolder(Activity activity, ViewGroup parent) {
        super(activity, parent);
    }
}
