package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * Sends one message; the same request as SendMessageRequest under the name its callers use.
 */
public class SendRequest extends SendMessageRequest {

    public void setMessage(SendMessageItem message) {
        sendMessage(message);
    }
}
