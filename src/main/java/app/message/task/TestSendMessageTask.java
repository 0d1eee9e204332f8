/*
 * Send-message task that routes only through its PushCommand annotation (command 2, path
 * /send_msg, both channels, its own host); the constructor forwards everything to SendMessageTask
 * and calls no setter.
 */
package app.message.task;

import com.galvonex.imsdk.entity.YunMessage;

import app.callback.Listener;
import app.message.route.PushCommand;
import app.result.GroupMessageResult;

@PushCommand(
        cmdID = 2,
        host = "im-test.example",
        path = "/send_msg",
        longChannelSupport = true,
        shortChannelSupport = true
)
public class TestSendMessageTask extends SendMessageTask {
    public TestSendMessageTask(String groupId, String to, YunMessage message, final Listener<GroupMessageResult> callback) {
        super(groupId, to, message, callback);
    }
}
