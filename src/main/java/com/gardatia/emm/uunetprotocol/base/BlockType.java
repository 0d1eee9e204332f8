package com.gardatia.emm.uunetprotocol.base;

/**
 * How a URL or app list is applied: as a black list, a white list, or not at all. value is what
 * goes through a Parcel.
 */
public enum BlockType {
    None(0),
    Black(1),
    White(2);

    public final int value;

    BlockType(int value) {
        this.value = value;
    }

    /** The type whose value this is; None for an unknown value. */
    public static BlockType valueOf(int value) {
        for (BlockType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return None;
    }
}
