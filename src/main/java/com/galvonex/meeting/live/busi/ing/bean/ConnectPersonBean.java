package com.galvonex.meeting.live.busi.ing.bean;

/**
 * What one video place of the live screen shows: whose video (identifier) from which source (1
 * camera, 2 screen share), whether it is on, and which sub slot it fills (the main screen has none).
 */
public class ConnectPersonBean {

    public static final int SLOT_MAIN = -1;

    private final String identifier;
    private final int srcType;
    private final boolean enabled;
    private final int slot;

    private ConnectPersonBean(String identifier, int srcType, boolean enabled, int slot) {
        this.identifier = identifier;
        this.srcType = srcType;
        this.enabled = enabled;
        this.slot = slot;
    }

    /**
     * A member's video in a sub slot.
     */
    public static ConnectPersonBean create(String identifier, int srcType, boolean enabled, int slot) {
        return new ConnectPersonBean(identifier, srcType, enabled, slot);
    }

    /**
     * The video of the main screen.
     */
    public static ConnectPersonBean createMain(String identifier, int srcType, boolean enabled) {
        return new ConnectPersonBean(identifier, srcType, enabled, SLOT_MAIN);
    }

    /**
     * A sub slot taken for a member whose video has not come yet.
     */
    public static ConnectPersonBean forSlot(int slot) {
        return new ConnectPersonBean(null, 0, false, slot);
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getSrcType() {
        return srcType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getSlot() {
        return slot;
    }
}
