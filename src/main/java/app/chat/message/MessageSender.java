/*
 * Contract for sending chat messages, cancelling pending sends, and passing sending notices and
 * send results on to listeners.
 */
package app.chat.message;

import com.dornemex.eas.eclite.model.SendMessageItem;
import app.result.GroupMessageResult;

public interface MessageSender {
    void send(SendMessageItem message);

    void cancelSending();

    void cancelAll();

    void sendWithListener(SendMessageItem message, MessageViewListener listener);

    void notifyResult(GroupMessageResult result);

    void notifySending(SendMessageItem msg);
}
