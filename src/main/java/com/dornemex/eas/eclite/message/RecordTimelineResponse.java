/*
 * Decodes a page of chat timeline records from the data object: count, unreadCount, groupId and
 * updateTime, then each list entry as a RecMessageItem. Entries whose param carries both
 * clientTime and effectiveDuration are dropped once that duration has passed. Type 9 entries are
 * kept apart: a favourite one goes to favorMsgItem and the others are dropped. All other types go
 * into messageList in server order, with type 4 forced to status 1.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordTimelineResponse extends Response {

    public int getUnreadCount() {
        return unreadCount;
    }

    public List<RecMessageItem> messageList;
    public RecMessageItem favorMsgItem;
    private int count;
    private String updateTime;
    private String groupId;
    private int unreadCount;

    /**
     * messageList starts empty and favorMsgItem starts null, so callers can read both even when no
     * list is decoded.
     */
    public RecordTimelineResponse() {
        super();
        messageList = new LinkedList<RecMessageItem>();
        favorMsgItem = null;
    }

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        // data is required; getJSONObject throws if it is missing.
        JSONObject data = bodyJSON.getJSONObject("data");
        count = getInt(data, "count");
        unreadCount = getInt(data, "unreadCount");
        groupId = getString(data, "groupId");
        updateTime = getString(data, "updateTime");

        if (data.has("list")) {
            JSONArray list = data.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);

                // 判断是否要解析这条消息 判断usetime 是否有效
                if (o.has("param") && !o.isNull("param")) {
                    if (o.getJSONObject("param").has("clientTime")
                            && o.getJSONObject("param").has("effectiveDuration")
                            && !o.getJSONObject("param").isNull("effectiveDuration")
                            && !o.getJSONObject("param").isNull("clientTime")) {

                        try {
                            // clientTime is parsed as yyyy-MM-dd HH:mm:ss in the device's default
                            // time zone.
                            final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            final long effectiveDuration = Integer.parseInt(o.getJSONObject("param").getString("effectiveDuration"));
                            // The entry is skipped when effectiveDuration in seconds is at most
                            // the whole seconds since clientTime minus 1. E.g. a duration of 60
                            // with clientTime 61.5 s ago gives 61 - 1 = 60, so it is skipped; at
                            // 60.5 s ago it gives 59, so it is kept.
                            if (effectiveDuration <= (new Date().getTime() - (fmt
                                    .parse(o.getJSONObject("param").getString("clientTime")).getTime())) / 1000 - 1) {
                                continue;
                            }
                        } catch (NumberFormatException ne) {
                            // Only a non-numeric effectiveDuration is caught here, and the entry
                            // is then kept; a clientTime that fails to parse throws ParseException
                            // out of decodeBody.
                            ne.printStackTrace();
                        }
                    }
                }

                RecMessageItem recMsg = RecMessageItem.parse(o);
                if (recMsg.msgType == 9) {
                    // Each favourite type-9 entry overwrites favorMsgItem, so only the last one in
                    // the list remains.
                    if (recMsg.ifFavoriteMsg()) {
                        favorMsgItem = recMsg;
                    }
                } else {
                    // 已读类消息直接设置状态
                    if(recMsg.msgType == 4) {
                        recMsg.status = 1;
                    }
                    messageList.add(recMsg);
                }
            }
        }
    }

    public List<RecMessageItem> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<RecMessageItem> messageList) {
        this.messageList = messageList;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
