package com.garsadex.ssl.service.setting;

/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public class GlobalSettingUtils {
    private static String twfid;

    public static String getTwfid() {
        return twfid;
    }

    public static void setTwfid(String twfid) {
        GlobalSettingUtils.twfid = twfid;
    }

    public static void updateTwfid(String arg0) {
    }
}
