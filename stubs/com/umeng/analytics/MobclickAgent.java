// Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no registry here serves: an
// analytics service, so page views, events and errors are taken and sent nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, java.util.Map<String, String> map) {
    }

    public static void onEventValue(Context context, String eventId, java.util.Map<String, String> map, int du) {
    }

    public static void reportError(Context context, String error) {
    }

}
