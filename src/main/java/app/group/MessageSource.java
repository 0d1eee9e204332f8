/*
 * Declares cursor-based message loading, history loading and a Boolean check over a group and two
 * message ids, each answered through a listener.
 */
package app.group;

import app.callback.Listener;
import app.result.CursorResult;

import com.galvonex.imsdk.entity.YunMessage;

public interface MessageSource {

    void loadMessages(String targetId, String sessionId, int loadMode, String direction, String msgId, int count, Listener<CursorResult<YunMessage>> listener);

    void loadHistory(String groupId, String msgId, Listener<CursorResult<YunMessage>> listener);

    void checkMessageExists(String groupId, String firstMsgId, String lastMsgId, Listener<Boolean> listener);
}
