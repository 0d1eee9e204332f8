package com.melvenix.android.util;

import java.util.HashMap;

/**
 * Counts the reading of a public account's messages in the analytics.
 */
public class LightStatisticsUtil {

    public static void uploadstatisticsForPubacc(String publicId, String msgId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pubId", publicId);
        params.put("msgId", msgId);
        SigninEventTracker.trackWithParams(AppUtils.getAppContext(), "pubacc_msg_read", params);
    }

    private LightStatisticsUtil() {
    }
}
