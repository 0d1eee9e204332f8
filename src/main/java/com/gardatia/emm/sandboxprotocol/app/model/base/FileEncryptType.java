package com.gardatia.emm.sandboxprotocol.app.model.base;

/**
 * How the files an app writes are encrypted.
 */
public enum FileEncryptType {
    None(0, "none"),
    Standard(1, "standard"),
    Strong(2, "strong");

    /** The value sent to the engine in a Parcel. */
    public final int value;

    /** The name used in the JSON of a permission. */
    public final String res;

    FileEncryptType(int value, String res) {
        this.value = value;
        this.res = res;
    }

    /** The constant whose JSON name this is; None when there is none. */
    public static FileEncryptType getType(String res) {
        for (FileEncryptType type : values()) {
            if (type.res.equals(res)) {
                return type;
            }
        }
        return None;
    }

    public static boolean isValid(FileEncryptType type) {
        return type != null && type != None;
    }
}
