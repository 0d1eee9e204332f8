package com.gardatia.emm.sandboxprotocol.app.model.base;

/**
 * The VPN an app's traffic goes through.
 */
public enum VpnScheme {
    None(0, "none"),
    GarsaDex(1, "garsadex"),
    Tpc(2, "tpc"),
    Gateway(3, "gateway"),
    Upn(4, "upn");

    /** The value sent to the engine in a Parcel. */
    public final int value;

    /** The name used in the JSON of a permission. */
    public final String res;

    VpnScheme(int value, String res) {
        this.value = value;
        this.res = res;
    }

    /** The constant whose JSON name this is; None when there is none. */
    public static VpnScheme getType(String res) {
        for (VpnScheme type : values()) {
            if (type.res.equals(res)) {
                return type;
            }
        }
        return None;
    }

    public static boolean isValid(VpnScheme type) {
        return type != null && type != None;
    }
}
