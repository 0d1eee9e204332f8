package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Tells the document service that a file was forwarded in a conversation (threadId) as a message.
 */
public class SendFileDetailRequest extends Request {

    public String networkId;
    public String messageId;
    public String threadId;
    public String fileId;
    public String userId;

    @Override
    public void genMetaData() {
        setTypeAndAction(6, "docrest/doc/user/sendfile");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("networkId", networkId).p("messageId", messageId).p("threadId", threadId)
                .p("fileId", fileId).p("userId", userId).get();
    }
}
