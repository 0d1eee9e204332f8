/*
 * Stores a meeting list entry's fixed values and reports a duration that keeps growing on the
 * client after the server value was received.
 */
package com.galvonex.meeting.v2common.push.list;

public abstract class AbsMeetingItem implements IMeetingItem {

    private String roomId;
    private boolean isMeeting;
    private String title;
    private int num;
    /**
     * Captured when the item is constructed; as a non-transient field of a Serializable type it
     * survives serialization, so elapsed time still counts from construction.
     */
    private long requestTime = System.currentTimeMillis();
    private long serverDuration;
    private String avatar;
    private String creatorName;

    public AbsMeetingItem(String roomId, String title, int num, boolean isMeeting,
            long serverDuration, String avatar, String creatorName) {
        this.roomId = roomId;
        this.title = title;
        this.num = num;
        this.isMeeting = isMeeting;
        this.serverDuration = serverDuration;
        this.avatar = avatar;
        this.creatorName = creatorName;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getCreatorName() {
        return creatorName;
    }

    @Override
    public long getDuration() {
        // Adds the client time passed since construction to the server value: 60000 from the
        // server plus 5000 ms since construction gives 65000.
        long clientTime = System.currentTimeMillis();
        return serverDuration + clientTime - requestTime;
    }

    @Override
    public int getNum() {
        return num;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isMeeting() {
        return isMeeting;
    }
}
