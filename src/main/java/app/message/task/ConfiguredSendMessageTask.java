/*
 * Send-message task whose PushCommand annotation and constructor both declare command 2, path
 * /send_msg and both long and short channels; the constructor also sets the host to
 * ConnectionBase.TAG through setHostAndPath.
 */
package app.message.task;

import com.galvonex.imsdk.entity.YunMessage;

import app.callback.ConnectionBase;
import app.callback.Listener;
import app.message.route.PushCommand;
import app.result.GroupMessageResult;

@PushCommand(
        cmdID = 2,
        host = "",
        path = "/send_msg",
        longChannelSupport = true,
        shortChannelSupport = true
)
public class ConfiguredSendMessageTask extends SendMessageTask {
    public ConfiguredSendMessageTask(String groupId, String to, YunMessage message, final Listener<GroupMessageResult> callback) {
        super(groupId, to, message, callback);
        setHostAndPath(ConnectionBase.TAG, "/send_msg");
        setCmdId(2);
        setLongChannelSupport(true);
        setShortChannelSupport(true);
    }
}
