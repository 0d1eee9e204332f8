package com.melvenix.android.util;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The analytics calls of the workbench and search screens, through {@link SigninEventTracker}.
 */
public class TrackUtils {

    public static void trackEvent(String event) {
        SigninEventTracker.trackEvent(event);
    }

    public static void onEvent(String event) {
        SigninEventTracker.trackEvent(event);
    }

    public static void trackPageView(Context context, String page) {
        SigninEventTracker.trackZhugeEvent(context, page);
    }

    public static void traceEvent(Context context, String event) {
        SigninEventTracker.trackZhugeEvent(context, event);
    }

    public static void trackEventWithProps(Context context, String event, JSONObject props) {
        SigninEventTracker.trackWithJson(context, event, props);
    }

    public static void traceEventWithParams(Context context, String event, HashMap<String, String> params) {
        SigninEventTracker.trackWithParams(context, event, params);
    }

    /** A switch of search tab: which tab, and whether the search came from a message or a colleague. */
    public static void traceSearchTabSwitch(String tab, boolean fromMessage, boolean fromColleague) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tab", tab);
        params.put("source", fromMessage ? "message" : fromColleague ? "colleague" : "search");
        SigninEventTracker.trackWithParams(AppUtils.getAppContext(), "sech_tab_switch", params);
    }

    private TrackUtils() {
    }
}
