package com.galvonex.domain;

/**
 * Whether the user belongs to the space only, and the minutes until the next check.
 */
public class SpaceUserInfo {
    private boolean spaceUser;
    private int timeInterval;

    public boolean isSpaceUser() {
        return spaceUser;
    }

    public void setSpaceUser(boolean spaceUser) {
        this.spaceUser = spaceUser;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }
}
