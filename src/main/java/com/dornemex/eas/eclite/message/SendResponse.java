package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * The answer to sending a message under the name the chat screens use; the same answer as
 * SendMessageResponse, its message being the one that was sent (source message).
 */
public class SendResponse extends SendMessageResponse {

    public SendMessageItem getSourceMsg() {
        return getMessage();
    }

    public void setSourceMsg(SendMessageItem sourceMsg) {
        setMessage(sourceMsg);
    }
}
