package app.chat.message.model.slice;

/**
 * Joins overlapping message slices.
 */
public class MsgSliceMerger {

    /**
     * Widens target to also cover other: the earlier begin and the later end win. Times are
     * compared as strings, as MsgSliceDao's queries compare them.
     */
    public static void merge(MsgSlice target, MsgSlice other) {
        if (target == null || other == null) {
            return;
        }
        if (target.beginMsgTime == null
                || (other.beginMsgTime != null && other.beginMsgTime.compareTo(target.beginMsgTime) < 0)) {
            target.beginMsgTime = other.beginMsgTime;
            target.beginMsgId = other.beginMsgId;
        }
        if (target.endMsgTime == null
                || (other.endMsgTime != null && other.endMsgTime.compareTo(target.endMsgTime) > 0)) {
            target.endMsgTime = other.endMsgTime;
            target.endMsgId = other.endMsgId;
        }
    }
}
