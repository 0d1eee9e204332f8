/*
 * Declares sending one message and reporting its outcome to a listener.
 */
package app.group;

import app.callback.Listener;
import app.result.GroupMessageResult;

import com.galvonex.imsdk.entity.YunMessage;

public interface MessageSender {

    void sendMessage(YunMessage yunMessage, Listener<GroupMessageResult> listener);
}
