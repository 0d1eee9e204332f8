/*
 * Sends ad exposure and click events to the sign-in event tracker, tagging each with the ad id and
 * type. Both public methods go through sendEvent, which attaches only the values that are not
 * empty.
 */
package app.ad;

import android.text.TextUtils;

import com.melvenix.android.util.SigninEventTracker;

import java.util.HashMap;

/**
 * 广告曝光点击上报.
 */
public final class AdTracker {

    /**
     * 点击.
     */
    public static void trackClick(String itemId, String type) {
        sendEvent("ad_click", itemId, type);
    }

    /**
     * 发送上报数据.
     */
    private static void sendEvent(String event, String itemId, String type) {
        HashMap<String, String> param = new HashMap<>(2);

        if (!TextUtils.isEmpty(itemId)) {
            param.put("itemId", itemId);
        }

        if (!TextUtils.isEmpty(type)) {
            param.put("type", type);
        }

        // With both values empty, the event goes out bare, without a map.
        if (param.size() > 0) {
            SigninEventTracker.logMap(event, param);
        } else {
            SigninEventTracker.trackEvent(event);
        }
    }

    /**
     * 曝光.
     */
    public static void trackExposure(String itemId, String type) {
        sendEvent("ad_exposure", itemId, type);
    }
}
