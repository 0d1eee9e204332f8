package app.chat.message.model.slice;

/**
 * A run of a group's messages known to be stored locally without gaps, from beginMsgId (sent at
 * beginMsgTime) to endMsgId (at endMsgTime); pairKey identifies the row (see MsgSliceDao).
 */
public class MsgSlice {
    public String groupId;
    public String beginMsgId;
    public String beginMsgTime;
    public String endMsgId;
    public String endMsgTime;
    public String pairKey;
}
