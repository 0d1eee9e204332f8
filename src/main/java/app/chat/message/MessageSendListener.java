/*
 * Receives a sent message item and, separately, the group message result of its acknowledgement.
 */
package app.chat.message;

import app.result.GroupMessageResult;

import com.dornemex.eas.eclite.model.SendMessageItem;

public interface MessageSendListener {
    void onSent(SendMessageItem item);
    void onAck(GroupMessageResult result);
}
