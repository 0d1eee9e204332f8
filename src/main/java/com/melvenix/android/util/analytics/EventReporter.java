/*
 * Turns user actions into analytics events by choosing an event name and a label or parameter map
 * and passing them to trackEvent, logPair, logMap and logMapWithLevel from SigninEventTracker. Map
 * keys and values mostly come from string resources, so what gets logged depends on the current
 * locale. Some methods read or change shared state: the register-scenario methods read the two
 * fields of EventLogger.counter, the push report resets a stored push count, and the CPU ABI
 * report is guarded by a persisted flag. The report* and trackInviteColleague methods simply
 * forward to a track* method.
 */
package com.melvenix.android.util.analytics;

import android.content.Context;
import android.content.res.Resources;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DeviceUtils2;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.EventLogger;

import java.util.HashMap;
import java.util.Map;

public class EventReporter extends SigninEventTracker {

	/**
	 * A null item logs nothing. The wbpath check is independent of msgType, so one call can log
	 * both a feedback event and a send label.
	 */
	public static void trackSendMessage(String wbpath, SendMessageItem sendMessageItem) {
		if (sendMessageItem == null) {
			return;
		}
		if ("XT-10000".equals(wbpath)) {
			trackEvent("feedback_submit");
		}
		// Type 2 can log up to three labels: the base one, one more for important messages, and
		// one more when param contains notifyToAll. Types 3, 4, 8 and 15 log one label each, and
		// any other type logs none.
		if (sendMessageItem.msgType == 2) {
			logPair("msg_send", "发文字");
			if (sendMessageItem.important) {
				logPair("msg_send", "重要消息");
			}
			if (sendMessageItem.param != null
					&& sendMessageItem.param.contains("notifyToAll")) {
				logPair("msg_send", "at_all");
			}
		} else if (sendMessageItem.msgType == 3) {
			logPair("msg_send", "发语音");
		} else if (sendMessageItem.msgType == 4) {
			logPair("msg_send", "发图片");
		} else if (sendMessageItem.msgType == 8
				|| sendMessageItem.msgType == 15) {
			logPair("msg_send", "发文件");
		}
	}
	
	public static void trackAppCenterAddArrow(String whichPage) {
		Map<String, String> params = new HashMap<String, String>();
		// The user-type value is read from Me at call time, picking the admin label when isAdmin
		// is true and the normal-user label otherwise.
		params.put(AppUtils.getString2(R.string.user_type),
				AppUtils.getString2(Me.get().isAdmin() ? R.string.fag_myself_tv_manager_tip_text : R.string.normal_user));
		params.put(AppUtils.getString2(R.string.click_location), whichPage);
		logMap("app_centeradd_arrow", params);
	}
	
	/**
	 * Only exact string matches on the listed ids produce an event. Any other id, including null,
	 * logs nothing.
	 */
	public static void trackAppOpen(String appId) {
		if ("101091429;".equals(appId)) {
			trackEvent("app_open_report");
		} else if ("900002".equals(appId)) {
			trackEvent("app_open_task");
		} else if ("101091432".equals(appId)) {
			trackEvent("app_open_announcement");
		} else if ("1010914".equals(appId)) {
			trackEvent("app_open_leave");
		} else if ("10104;".equals(appId)) {
			trackEvent("app_open_approval");
		} else if ("101091433".equals(appId)) {
			trackEvent("app_open_talkmeeting");
		}
	}
	
	public static void trackInviteOpen(boolean isAdmin, String needCheck, String location, String inType) {
		Map<String, String> invitetype = new HashMap<String, String>();
		if (isAdmin) {
			invitetype.put(AppUtils.getString2(R.string.invitor), AppUtils.getString2(R.string.fag_myself_tv_manager_tip_text));
		} else {
			invitetype.put(AppUtils.getString2(R.string.invitor), AppUtils.getString2(R.string.not_admin));
		}
		// Only the exact string "1" counts as needing a check. Null or any other value logs the
		// no-check label.
		if ("1".equals(needCheck)) {
			invitetype.put(AppUtils.getString2(R.string.invite_status), AppUtils.getString2(R.string.need_to_check));
		} else {
			invitetype.put(AppUtils.getString2(R.string.invite_status), AppUtils.getString2(R.string.unneed_to_check));
		}
		invitetype.put(AppUtils.getString2(R.string.open_location), location);// 打开渠道
		invitetype.put(AppUtils.getString2(R.string.invite_type), inType);
		logMap("invite_open", invitetype);
	}
	
	public static void trackInviteSendNew(boolean isAdmin, String needCheck,
			String venue, String type) {

		// An empty venue drops the whole event, so no map is built or logged.
		if (TextFormatUtil.isEmpty(venue)) {
			return;
		}

		// Unlike the other methods, this one reads labels through the application context's
		// Resources instead of AppUtils.getString2.
		Context ctx = MelvenixApplication.getAppContext();
		Resources resource = ctx.getResources();
		Map<String, String> invitetype = new HashMap<String, String>();
		if (isAdmin) {
			invitetype
					.put(resource.getString(R.string.invite_inviter_status_key),
							resource.getString(R.string.invite_inviter_status_admin));
		} else {
			invitetype
					.put(resource.getString(R.string.invite_inviter_status_key),
							resource.getString(R.string.invite_inviter_status_noadmin));
		}

		if ("1".equals(needCheck)) {
			invitetype.put(resource.getString(R.string.invite_status_key),
					resource.getString(R.string.invite_status_verify_yes));
		} else {
			invitetype.put(resource.getString(R.string.invite_status_key),
					resource.getString(R.string.invite_status_verify_no));
		}
		invitetype.put(resource.getString(R.string.invite_position_key),
				venue);
		invitetype.put(resource.getString(R.string.invite_way_key), type);
		logMap("invite_send_new", invitetype);

	}
	
	public static void trackInviteSend(String flag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(AppUtils.getString2(R.string.contact_invited_success_type), flag);
		logMap("invite_send", params);
	}

	public static void trackAccountOperation(String eventId, String operate) {
		// registerType stays empty for an unrecognised or null operate, and the check below then
		// skips logging.
		String registerType = "";
		if ("from_3td".equals(operate)) {
			registerType = AppUtils.getString2(R.string.weinxin_login);
		} else if ("register".equals(operate)) {
			registerType = AppUtils.getString2(R.string.account_23);
		} else if ("forget".equals(operate)) {
			registerType = AppUtils.getString2(R.string.find_pass_word);
		} else if ("trust".equals(operate)) {
			registerType = AppUtils.getString2(R.string.trusted_device_validation);
		} else if ("active".equals(operate)) {
			registerType = AppUtils.getString2(R.string.account_54);
		} else if ("change_number".equals(operate)) {
			registerType = AppUtils.getString2(R.string.fag_mobile_unbind_replace_mobile_phone_btn_text);
		}
		if (!registerType.equals("")) {
			logPair(eventId, registerType);
		}
	}
	
	public static void trackPushRomInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("RomInfo", DeviceUtils2.getRomName());
	}
	
	public static void trackPushArrived() {
		// The push count goes into the event as its level. Resetting it to 0 afterwards means the
		// next report covers only pushes that arrive later. For example, a stored count of 5 is
		// logged with level 5 and then becomes 0. A count of 0 logs nothing.
		if (PushRegistrar.getPushNumber() > 0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("RomInfo", DeviceUtils2.getRomName());
			logMapWithLevel("push_arrived", map, (int) PushRegistrar.getPushNumber());
			
			PushRegistrar.savePushNumber(0);
		}
	}
	
	public static void trackRegisterScenarioEntry(String event) {
		// Both counter fields must be non-zero. first selects the map key from cases 1 to 4, and
		// second selects the value from cases 1 to 3. For example, first=2 and second=3 logs
		// login_screen_register_button_click mapped to registered_user_have_team. A non-zero value
		// outside those cases leaves an empty string in its slot.
		if (EventLogger.counter.second == 0) {
			return;
		}
		if (EventLogger.counter.first == 0) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		String key = "";
		String value = "";
		switch (EventLogger.counter.first) {
			case 1:
				key = "startup_page_register_button_click";
				break;
			case 2:
				key = "login_screen_register_button_click";
				break;
			case 3:
				key = "popup_verification_code_login_click";
				break;
			case 4:
				key = "login_screen_forgot_password_click";
				break;
		}
		
		switch (EventLogger.counter.second) {
			case 1:
				value = "unregistered_user";
				break;
			case 2:
				value = "registered_user_no_team";
				break;
			case 3:
				value = "registered_user_have_team";
				break;
		}
		params.put(key, value);
		logMap(event, params);
	}
	
	/**
	 * Unlike the entry variant, this method reads only counter.first and has no zero guard. It
	 * logs only for values 1 to 4, and any other value logs nothing.
	 */
	public static void trackRegisterScenario(String event) {
		switch (EventLogger.counter.first) {
			case 1:
				logPair(event, "startup_page_register_button_click");
				break;
			case 2:
				logPair(event, "login_screen_register_button_click");
				break;
			case 3:
				logPair(event, "popup_verification_code_login_click");
				break;
			case 4:
				logPair(event, "login_screen_forgot_password_click");
				break;
		}
	}
	
	public static void reportCpuAbiSupport() {
		// Runs once per installation state. The flag is set only after logMap returns, so if
		// logging throws, the flag stays unset and a later call tries again.
		if (AppPrefs.hasUploadedCpuAbiInfo()) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("value", DeviceUtils2.getSupportedAbis());
		logMap("upload_cpu_abi_support_list", map);
		AppPrefs.setHasUploadedCpuAbiInfo(true);
	}
	
	public static void reportAccountVerify(String eventId, String operate) {
		trackAccountOperation(eventId, operate);
	}

	public static void reportRegisterStatus(String event) {
		trackRegisterScenario(event);
	}

	public static void reportRegisterEntry(String event) {
		trackRegisterScenarioEntry(event);
	}

	public static void reportAppCenterAddArrow(String whichPage) {
		trackAppCenterAddArrow(whichPage);
	}

	public static void reportInviteOpen(boolean isAdmin, String needCheck, String location, String inType) {
		trackInviteOpen(isAdmin, needCheck, location, inType);
	}

	public static void reportInviteSent(String flag) {
		trackInviteSend(flag);
	}

	public static void reportAppOpen(String appId) {
		trackAppOpen(appId);
	}

	public static void reportRomInfo() {
		trackPushRomInfo();
	}

	/**
	 * Logs exactly the same invite_send event as reportInviteSent.
	 */
	public static void trackInviteColleague(String flag) {
		trackInviteSend(flag);
	}
	public static void reportInviteSend(boolean isAdmin, String needCheck, String venue, String type) {
		trackInviteSendNew(isAdmin, needCheck, venue, type);
	}
}
