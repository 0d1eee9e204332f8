/*
 * Public-field holder for one page of messages in a group: a count, a has-more flag, and two
 * separate message lists that start empty.
 */
package app.medal;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.LinkedList;
import java.util.List;

public class MessagePage {
    public int count;
    public String groupId;
    public boolean hasMore;
    public boolean isAllEventMsg;
    public List<RecMessageItem> messageList = new LinkedList();
    public List<RecMessageItem> msgs = new LinkedList();
    public String requestMsgId;
}
