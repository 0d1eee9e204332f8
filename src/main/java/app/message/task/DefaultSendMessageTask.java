/*
 * Send-message task set up only through setters: host from AppServerConfig.getMarsShortLinkHost(),
 * path /send_msg, command 2 and both channels enabled; it carries no PushCommand annotation.
 */
package app.message.task;

import com.galvonex.imsdk.entity.YunMessage;

import app.callback.Listener;
import app.result.GroupMessageResult;
import app.util3.AppServerConfig;

public class DefaultSendMessageTask extends SendMessageTask{
    public DefaultSendMessageTask(String groupId, String to, YunMessage message, final Listener<GroupMessageResult> callback) {
        super(groupId, to, message, callback);

        setHostAndPath(AppServerConfig.getMarsShortLinkHost(), "/send_msg");
        setCmdId(2);
        setLongChannelSupport(true);
        setShortChannelSupport(true);
    }
}
