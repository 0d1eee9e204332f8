/*
 * Carries the outcome of sending one message to a group, together with the local message itself.
 * It extends BaseResult raw, so getData returns Object. MessageSendTask leaves the payload unused,
 * fills the named fields instead and reuses them for other values: messageId holds the client
 * message id, previousId the server message id, nextId the send time, and count the unread-user
 * count.
 */
package app.result;

import com.galvonex.imsdk.entity.YunMessage;

public class GroupMessageResult extends BaseResult {

    private String groupId;
    private String messageId;
    private String previousId;
    private String nextId;
    private int count;
    private YunMessage message;

    public String getMessageId() {
        return messageId;
    }

    public String getGroupId() {
        return groupId;
    }

    public YunMessage getMessage() {
        return message;
    }

    public String getPreviousId() {
        return previousId;
    }

    public String getNextId() {
        return nextId;
    }

    public int getCount() {
        return count;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMessage(YunMessage message) {
        this.message = message;
    }

    public void setPreviousId(String previousId) {
        this.previousId = previousId;
    }

    public void setNextId(String nextId) {
        this.nextId = nextId;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
