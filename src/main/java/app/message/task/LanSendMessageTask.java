/*
 * Send-message task whose routing (command 2, path /send_msg, both channels and a fixed host) is
 * declared only in its PushCommand annotation; the constructor just forwards to SendMessageTask
 * and calls no setter.
 */
package app.message.task;

import com.galvonex.imsdk.entity.YunMessage;

import app.callback.Listener;
import app.message.route.PushCommand;
import app.result.GroupMessageResult;

@PushCommand(
        cmdID = 2,
        host = "172.20.176.113",
        path = "/send_msg",
        longChannelSupport = true,
        shortChannelSupport = true
)
public class LanSendMessageTask extends SendMessageTask {
    public LanSendMessageTask(String groupId, String to, YunMessage message, final Listener<GroupMessageResult> callback) {
        super(groupId, to, message, callback);
    }
}
