/*
 * Sends analytics events for the sign-in screens and other pages through ZhugeSDK. Each SDK call
 * needs a Context and goes one of three ways: name only through trackZhugeEvent, a JSONObject of
 * attributes through trackWithJson, or a String map through trackWithParams, which copies each
 * entry into a JSONObject and then calls trackWithJson. The many track and on methods are thin
 * wrappers that pick one of these routes. The Context-free ones route through trackEvent(String)
 * or trackEventWithValues instead, except onEventWithParams, which takes its Context from
 * AppUtils.getAppContext().
 */
package com.melvenix.android.util;

import android.content.Context;

import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SigninEventTracker {
	public static void logWarning(String prefix) {
	}

	public static void logInfo(String cm) {
	}

	public static void logError(String prefix) {
	}

	public static void logKeyValue(String key, String value) {
	}

	public static void logException(Throwable e) {
	}

	public static void logWithContext(Context ct, String eventName) {
	}

	public static void logNotice(String detailedLog) {
	}

	public static void newParamMap() {
        new HashMap<String, String>();
    }

    public static void logMap(String mapName, Map<String, String> info) {
    }

    public static void logPair(String key, String value) {
    }

	public static void trackZhugeEvent(Context context, String event) {
		// Uses the SDK's shared instance and sends the event name with no attributes.
		ZhugeSDK.getInstance().track(context, event);
	}

	public static void trackNavigation(Context ct, String event, String destinationPage) {
		// The destination page becomes the only attribute, under a fixed key: trackNavigation(ct,
		// "nav", "home") sends "nav" with that key mapped to "home".
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("导航名称", destinationPage);
		trackWithParams(ct, event, paramMap);
	}

    public static void logCount(int count) {
    }

    public static void logMessage(String message) {
    }
	public static void logTag (String tag){
	}
	public static void logState(String state){
	}
	public static void logResult(String result){
	}
	public static void logStatus(String status){
	}
	public static void logCode(int code){
	}
	public static void logOutput(String output){
	}
	public static void logLevel(int level){
	}
	public static void logIndex(int index){
	}
	public static void logRange(int begin, int end){
	}
	public static void logLine(String line){
	}
	public static void logDetail(String detail){
	}
	public static void logFlags(String flags, boolean before, boolean after){
	}
	public static void logHint(String hint){
	}
	public static void logToggle(String tag, boolean before, boolean after){
	}
	public static void logSummary(String summary){
	}
	public static void logOptions(String options, boolean before, boolean after, int induxon ){
	}
    public static void logMapWithLevel(String level, Map<String, String> info, int total) {
	}
    public static void logTriple(String first, String second, String third) {
	}
    public static void trackWithParams(Context context, String event, HashMap<String, String> params) {
        // A null map sends nothing, not even the bare event name; an empty map still sends the
        // event with an empty attribute object.
        if(params == null) return;
        JSONObject attr = new JSONObject();
        for(Map.Entry<String, String> entry: params.entrySet()) {
        	// A JSONException from one entry is printed and that entry is skipped, while the loop
        	// carries on and the remaining entries are still sent.
        	try {
        		attr.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

        trackWithJson(context, event, attr);
    }
	public static void trackWithJson(Context context, String event,
									  JSONObject attr) {
		// The attribute object goes to the SDK as built; nothing here copies or checks it.
		ZhugeSDK.getInstance().track(context, event, attr);
	}
	public static void trackEvent(String event) {
	}
    public static void trackEventWithValues(String event, String first, String second) {
    }
    public static void trackSimpleEvent(String event) {
        // Both values are null, so the two-value form also covers events that carry no values.
        trackEventWithValues(event, null, null);
    }

	public static void trackSigninOutsideEntry() {
		trackEvent("signin_outsid");
	}

	public static void trackSigninOutsidePhoto() {
		trackEvent("signin_outside_photo");
	}

	public static void trackSigninOutsideAddPhoto() {
		trackEvent("signin_outside_addphoto");
	}

	public static void trackSigninOutsideConfirm() {
		trackEvent("signin_outside_confirm");
	}

	public static void trackSigninNewButton() {
		trackEvent("signin_newbutton");
	}

	public static void trackSigninPopOneWifi() {
		trackEvent("signin_pop_onewifi");
	}

	public static void trackSigninPopWrongWifi() {
		trackEvent("signin_pop_wrongwifi");
	}

	public static void trackSigninPopWrongWifiOpen() {
		trackEvent("signin_pop_wrongwifi_open");
	}

	public static void trackSigninPopNoWifi() {
		trackEvent("signin_pop_nowifi");
	}

	public static void trackSigninPopNoWifiOpen() {
		trackEvent("signin_pop_nowifi_open");
	}

	public static void trackSigninPopLocationFailed() {
		trackEvent("signin_pop_locationfailed");
	}

	public static void trackSigninPopChangeteamNeglect() {
		trackEvent("signin_pop_changeteam_neglect");
	}

	public static void trackSigninPopChangeteam() {
		trackEvent("signin_pop_changeteam");
	}

	public static void trackSigninPopChangeteamSuccess() {
		trackEvent("signin_pop_changeteam_success");
	}

	public static void trackSigninOutsidePopSignin() {
		trackEvent("signin_outside_pop_signin");
	}

	public static void trackSigninSetup() {
		trackEvent("signin_setup");
	}

	public static void trackSigninRelocation() {
		trackEvent("signin_relocation");
	}

	public static void trackSigninRecordShare() {
		trackEvent("signin_record_share");
	}

	public static void trackSigninRecordClick() {
		trackEvent("signin_record_click");
	}

	public static void trackSigninRecordTeam() {
		trackEvent("signin_record_team");
	}

	public static void trackSigninOutsideSearch() {
		trackEvent("signin_signin_outside_search");
	}

	public static void trackTipShown() {
		trackEvent("signin_tip_show");
	}

	public static void trackRemindConfirm() {
		trackEvent("signin_remind_confirm");
	}

	public static void trackWifiTipShown() {
		trackEvent("signin_wifi_tip_show");
	}

	public static void trackConnectWifiTip() {
		trackEvent("signin_connect_wifi_tip");
	}

	public static void trackSigninSetting() {
		trackEvent("signin_setting");
	}

	public static void trackWifiListClick() {
		trackEvent("signin_wifi_list_click");
	}

	public static void trackNoWifiTipShown() {
		trackEvent("signin_no_wifi_tip_show");
	}

	public static void trackNoWifiTipClick() {
		trackEvent("signin_no_wifi_tip_click");
	}

	public static void trackStatisticsClick() {
		trackEvent("signin_statistics_click");
	}

	public static void trackRelocationClick() {
		trackEvent("signin_relocation_click");
	}

	public static void trackOuterSign() {
		trackEvent("signin_outer_sign");
	}

	public static void trackSignClick() {
		trackEvent("signin_sign_click");
	}

	public static void trackTeamRemindShown() {
		trackEvent("signin_team_remind_show");
	}

	public static void trackTeamRemindCancel() {
		trackEvent("signin_team_remind_cancel");
	}

	/**
	 * The overloads are told apart by their arguments. String-only forms go to
	 * trackEventWithValues with missing values as null. The Context forms go to trackZhugeEvent
	 * for a name only, or to trackWithJson for attributes.
	 */
	public static void trackEvent(String event, String value) {
		trackEventWithValues(event, value, null);
	}

	public static void trackEvent(String event, String first, String second) {
		trackEventWithValues(event, first, second);
	}

	public static void trackEvent(Context context, String event) {
		trackZhugeEvent(context, event);
	}

	public static void trackEvent(Context context, String event, JSONObject attr) {
		trackWithJson(context, event, attr);
	}

	/**
	 * Same route as trackEvent(Context, String): the event string goes straight to
	 * trackZhugeEvent, and trackPageEvent below does the same.
	 */
	public static void trackEventById(Context context, String event) {
		trackZhugeEvent(context, event);
	}

	public static void trackPageEvent(Context context, String event) {
		trackZhugeEvent(context, event);
	}

	public static void trackEventWithParams(Context context, String event, HashMap<String, String> params) {
		trackWithParams(context, event, params);
	}

	/** Sends the event with the one attribute "value". */
	public static void trackWithValue(Context context, String event, String value) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("value", value);
		trackWithParams(context, event, params);
	}

	public static void onEvent(String event) {
		trackEvent(event);
	}

	public static void onEventWithParams(String event, HashMap<String, String> params) {
		// The application Context from AppUtils lets this send where the caller has no Context;
		// onSearchResultClick relies on that.
		trackWithParams(AppUtils.getAppContext(), event, params);
	}

	public static void onContextEvent(Context context, String event) {
		trackZhugeEvent(context, event);
	}

	public static void onContextEventWithParams(Context context, String event, HashMap<String, String> params) {
		trackWithParams(context, event, params);
	}

	public static void onContextEventWithJson(Context context, String event, JSONObject attr) {
		trackWithJson(context, event, attr);
	}

	/** A tapped search result: where the search came from and the result's position. */
	public static void onSearchResultClick(String event, boolean fromMessage, boolean fromCollection, int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Message wins over collection: fromMessage=true with fromCollection=true gives "message",
		// and both false gives "search". The position is sent as text, so 3 becomes "3".
		params.put("source", fromMessage ? "message" : fromCollection ? "collection" : "search");
		params.put("position", String.valueOf(position));
		onEventWithParams(event, params);
	}

	/** An event with one label value. */
	public static void trackEventWithLabel(String event, String label) {
		trackEventWithValues(event, label, null);
	}

	/** An event named by its category and action (e.g. the page and the button). */
	public static void trackCategoryEvent(String category, String action) {
		// The category fills the event-name slot and the action the first value, with no second
		// value.
		trackEventWithValues(category, action, null);
	}

	/** Same, recorded under an explicit event id. */
	public static void trackCategoryEvent(String category, String action, String event) {
		// Here the id becomes the event name and category and action move into the values:
		// ("home", "share", "e1") passes event "e1", first "home", second "share".
		trackEventWithValues(event, category, action);
	}

	/** A tap on a control. */
	public static void trackClick(Context context, String event) {
		// Name only, through trackEvent(Context, String) to trackZhugeEvent.
		trackEvent(context, event);
	}

	/** A tap on a control, with the label of what was tapped. */
	public static void trackClickWithValue(Context context, String event, String value) {
		trackWithValue(context, event, value);
	}
}
