/*
 * Opens screens on behalf of light apps and native entry points: web pages hosted by
 * NewsWebViewActivity, native screens chosen by bridge command names, and file areas. It also
 * reports ad clicks. Most public methods are thin wrappers that pick between an app-id path and a
 * plain-URL path, based on whether the app id is blank, and then end in a few intent builders that
 * fill a Bundle and start NewsWebViewActivity. A requestCode of -1 means a plain start, and any
 * other value means startActivityForResult. Everything is static with no shared state. The network
 * paths send a request first and open a page only when the asynchronous reply arrives.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.settings.SecureSettings;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.CompanyAuthenticationActivity;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.MyFileTmpActivity;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.melvenix.android.ui.activity.TodoActivity;
import com.melvenix.android.ui.fragment.CreateTaskFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.emp.net.message.mcloud.AcquireRequest;
import com.dornemex.emp.net.message.mcloud.AcquireTicketRequest;
import com.dornemex.emp.net.message.mcloud.AdRedirectRequest;
import com.dornemex.emp.net.message.mcloud.AdRedirectResponse;
import com.dornemex.emp.net.message.mcloud.TicketResponse;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.login.activity.TrustedDevicePhoneActivity;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.search.home.SearchMainActivity;

import e.k.a.task.TaskManager;
import e.q.h.meeting.ui.MeetingRouter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 应用内、外界的跳转
 *
 */
public class LightAppNavigator {
	/**
	 * Reports a click on an ad by sending its key in an AdRedirectRequest; an ad with no key or no
	 * detail URL is skipped and nothing is sent.
	 */
	public static void reportAdClick(final CommonAd commonAd) {
		if(commonAd == null || commonAd.key == null)
			return;
		// 没有详情地址的广告不上报
		if (commonAd.detailUrl == null || StringUtils2.isNullOrEmpty(commonAd.detailUrl))
			return ;
		// The ad key is the task parameter, while the request reads the key from the captured
		// commonAd; success and error callbacks are empty, so a failed report is dropped with no
		// notice to the user.
		TaskManager.execute(commonAd.key, new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String param) throws AbsException {
                AdRedirectRequest request = new AdRedirectRequest();
                request.key = commonAd.key;
                BodylessResponse2 response2 = new BodylessResponse2();
                HttpRemoter.send(request, response2);
            }

            @Override
            public void onSuccess(String param) {
            }

            @Override
            public void onError(String param, AbsException e) {
            }
        });
	}

	/**
	 * Uses the fixed request code 10001, so the caller's onActivityResult sees the result under
	 * that code.
	 */
	public static void openNewsWebView(final Activity activity, XtMenu xtMenu, RecMessageItem item, int indexAttach, final Group group, final String urlParams) {
		openNewsWebViewForResult(activity, xtMenu, item, indexAttach, group, urlParams, 10001);
	}


	/**
	 * Builds the NewsWebViewActivity intent for an app menu: the XtMenu and message item are
	 * serialized into the bundle and the menu is always shown. A requestCode of -1 starts without
	 * expecting a result, and any other value goes to startActivityForResult.
	 */
	public static void openNewsWebViewForResult(final Activity activity, XtMenu xtMenu, RecMessageItem item, int indexAttach, final Group group, final String urlParams, final int requestCode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("extra_url_params", urlParams);
		bundle.putSerializable("extra_xtmenu", xtMenu);
		bundle.putSerializable("RecMessageItem", item);
		bundle.putBoolean("should_show_menu", true);
		// The attachment index only matters alongside a message item, so it is stored only when
		// item is non-null.
		if (null != item) {
			bundle.putInt("RecMessageItem_IndexAttach", indexAttach);
		}
		// Group_ID is added only for a group with a non-empty id; a null or id-less group leaves
		// the key absent.
		if (null != group && !TextUtils.isEmpty(group.groupId)) {
			bundle.putString("Group_ID", group.groupId);
		}

		intent.putExtras(bundle);
		intent.setClass(activity, NewsWebViewActivity.class);

		if (requestCode == -1) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Asks the server for the launch URL of a menu's app, sending the current user's open_eid, the
	 * app id and the menu URL, then opens the result with the title colors from the reply. Nothing
	 * opens until the asynchronous reply arrives.
	 */
	private static void loadMenuUrlAndOpen(final Activity activity, final XtMenu item, final int requestCode) {
		AcquireRequest request = new AcquireRequest();
		AdRedirectResponse response = new AdRedirectResponse();
		request.setMid(Me.get().open_eid);
		request.setAppId(item.getAppid());
		request.setUrlParam(item.getUrl());
		RequestExecutor.executeAsync(activity, request, response, new ResultCallback<BaseResponse2>() {
			@Override
			public void onResult(BaseResponse2 resulomFloat) {
				AdRedirectResponse response = (AdRedirectResponse) resulomFloat;
				String url = response.getUrl();
				// A blank URL in the reply falls back to the menu's own URL, e.g. an empty
				// redirect for a menu with URL X still opens X.
				if (StringUtils2.isBlank(url)) {
					url = item.getUrl();
				}
				// No message item, group or attachment index apply here, hence null, 0 and null.
				startWebViewActivity(activity, url, item, null, 0, null, response.getTitleBgColor(), response.getTitlePbColor(), requestCode);
			}
		});
	}
	/**
	 * Requests a ticket for appId and hands the raw response to callback; with a null callback the
	 * request still runs and its result is discarded.
	 */
	public static void fetchAppInfo(final Activity activity, String appId, final ResultCallback<BaseResponse2> callback) {
		AcquireTicketRequest request = new AcquireTicketRequest();
		TicketResponse response = new TicketResponse();
		request.setAppId(appId);
		RequestExecutor.executeWithFlag(activity, request, response, new ResultCallback<BaseResponse2>() {
			@Override
			public void onResult(BaseResponse2 resulomFloat) {
				if (null != callback) {
					callback.onResult(resulomFloat);
				}
			}
		}, null, false);
	}

	/*===============图标应用打开===============*/
	public static void openPortalApp(final Context activity, PortalModel portalModel) {
		// Builds openEndpoint + "/" + accessControlIndexUrl + "?" followed by eid, appid,
		// roleType, appName, logourl and appType, then opens it as a plain web page titled with
		// the app name.
		StringBuilder urlBuffer = new StringBuilder();
		String appName = "";
		String logourl = "";
		// Name and logo are URL-encoded as UTF-8 because they go into the query string; if
		// encoding throws, the value stays empty.
		try {
			appName = URLEncoder.encode(portalModel.getAppName(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		try {
			logourl = URLEncoder.encode(portalModel.getAppLogo(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		String mid = "eid=" + Me.get().open_eid;
		String appid = "&appid=" + portalModel.getAppId();
		// roleType is 1 when the current user is an app manager and 0 otherwise, e.g. a manager
		// yields &roleType=1.
		String isRole = "&roleType=" + (TeamPrefs.isAppManager() ? "1" : "0");
		String name = "&appName=" + appName;
		String isLogo = "&logourl=" + logourl;
		String type = "&appType=" + portalModel.getAppType();
		String url = AppConfig.openEndpoint + "/";
		url += (portalModel.accessControlIndexUrl + "?");
		url += mid + appid + isRole + name + isLogo + type;
		openWebView(activity, url, portalModel.getAppName());

	}

	/**
	 * Always goes through the server lookup in openAppMenu, with -1 so the page starts without a
	 * result.
	 */
	public static void openMenuUrl(Activity activity, String appId, String name, String actionUrl) {
		openAppMenu(activity, appId, name, actionUrl, -1);
	}

	public static void openUrlWithName(Activity activity, String name, String url) {
		openAppUrl(activity, name, "", url);
	}

	public static void openAppUrl(Activity activity, String appId, String name, String url) {
		openAppOrUrl(activity, appId, name, url, -1);
	}

	/**
	 * A blank appId is treated as a plain http URL opened by MessageTextUtils, and requestCode is
	 * ignored there; if the URL is blank too, nothing happens. Otherwise the pieces are wrapped in
	 * an XtMenu whose app id is non-blank, so openMenuForResult always routes it to
	 * openNewsWebViewForResult.
	 */
	public static void openAppOrUrl(Activity activity, String appId, String name, String url, int requestCode) {
		if (StringUtils2.isBlank(appId)) {
			//http 协议
			if (!StringUtils2.isBlank(url)) {
				MessageTextUtils.openWebView(activity, url, "");
			}
		} else {

			XtMenu xtMenu = new XtMenu();
			xtMenu.setAppid(appId);
			xtMenu.setName(name);
			xtMenu.setUrl(url);
			openMenuForResult(activity, xtMenu, requestCode);
		}
	}

	/**
	 * Unlike openAppOrUrl, this path never opens actionUrl directly; it first resolves it on the
	 * server through loadMenuUrlAndOpen.
	 */
	public static void openAppMenu(Activity activity, String appid, String name, String actionUrl, int requestCode) {
		XtMenu menu = new XtMenu();
		menu.setAppid(appid);
		menu.setName(name);
		menu.setUrl(actionUrl);
		loadMenuUrlAndOpen(activity, menu, requestCode);
	}


	/**
	 * Maps a bridge command name to a native screen. It returns false on every path, and an
	 * unknown command falls through the switch and does nothing. cmd must be non-null, because
	 * switching on a null String throws NullPointerException.
	 */
	public static boolean handleBridgeCommand(Activity activity, String cmd, JSONObject arg) {
		// Voice meeting actions are checked before the switch; activity must be a
		// FragmentActivity, or the cast throws.
		if (MeetingRouter.isCreateVoiceAction(cmd)) {
			MeetingRouter.createVoiceMeeting((FragmentActivity) activity, cmd, arg);
			return false;
		}
		String type;
		String name;
		switch (cmd) {
			case "invite":
				SigninEventTracker.logPair("invite_mem_add", activity.getResources().getString(R.string.invite_mem_add_ad));
				Bundle bundle = new Bundle();
				bundle.putBoolean("IsAdmin", Me.get().isAdmin());
				bundle.putString("fromwhere", AppHelper.getString(R.string.invite_activity));
				ActivityIntentTools.startActivityWithBundle(activity, InviteColleagueActivity.class, bundle);
				break;
			case "showTask":
				ActivityIntentTools.startActivity2(activity, TodoActivity.class);
				break;
			case "openExtBrowser":
				if (arg != null) {
					AppHelper.openUrl(activity, arg.optString("url"));
				}
				break;
			case "callWaiting":
				FreeCallWaitingActivity.launch(activity, null, "");
				break;
			case "orgManagement":
				// Non-admins get no screen and no message.
				if (Me.get().isAdmin()) {
					ActivityIntentTools.startActivity2(activity, NavOrgManagementActivity.class);
				}
				break;
			case "verifyDevice":
				final String phone = UserPrefs.getBindPhone();
				TrustedDevicePhoneActivity.start(activity, phone);
				break;
			case "appDetail":
				String appId = arg.optString("appId");
				String appName = arg.optString("appName");
				// When closeWebView is true, the current activity is finished before the detail
				// screen starts; by default it stays open.
				boolean close = arg.optBoolean("closeWebView", false);
				if (close) activity.finish();
				ActivityIntentTools.openAppDetailById(activity, appId, appName);
				break;
			case "createTeam":
				// name and source stay empty when arg is null. The phone falls back to the login
				// account when no phone is bound, and it goes to the enterprise creation screen
				// with the value from SecureSettings.getUserMmid under key password.
				name = "";
				String source = "";
				if (arg != null) {
					name = arg.optString("name");
					source = arg.optString("sourceType");
				}
				Bundle b = new Bundle();
				String mPhone = UserPrefs.getBindPhone();
				if (StringUtils2.isEmpty(mPhone)) {
					mPhone = UserPrefs.getLoginAccount();
				}
				String password = SecureSettings.getUserMmid();
				b.putString("mPhone", mPhone);
				b.putString("password", password);
				b.putString("BUNDLE_CREATE_COMPANY_NAME", name);
				b.putString("INTENT_FROMWHERE", source);
				ActivityIntentTools.startActivityWithBundle(activity, CreateEnterpriseActivity.class, b);
				break;
			case "createChat":
				// Without arg, isShowExt is false.
				boolean isShowExt = arg != null && arg.optBoolean("isShowExt", false);
				ActivityIntentTools.openContactsSelect(activity, isShowExt, false);
				break;
			case "createTask":
				ActivityIntentTools.startActivity2(activity, CreateTaskFragment.class);
				break;
			case "discussTask":
				// fromId is passed on to the task screen, or an empty string when arg is null;
				// detailTask below follows the same rule.
				type = arg != null ? arg.optString("fromId") : "";
				ActivityIntentTools.openDiscussTask(activity, type);
				break;
			case "detailTask":
				type = arg != null ? arg.optString("fromId") : "";
				ActivityIntentTools.openTaskDetail(activity, type);
				break;
			case "signin":
				// type defaults to home only when arg is null; an arg without a type key yields an
				// empty string from optString.
				type = "home";
				if (arg != null) {
					type = arg.optString("type");
				}
				ActivityIntentTools.openCheckInEntry(activity, type);
				break;
			case "enterpriseAuth":
				ActivityIntentTools.startActivity2(activity, CompanyAuthenticationActivity.class);
				break;
			case "search":
				ActivityIntentTools.startActivity2(activity, SearchMainActivity.class);
				break;
			case "scanQRCode":
				ActivityIntentTools.startActivity2(activity, CameraFetureBizActivity.class);
				break;
			case "recognizeQrcodeAndBizCard":
				type = arg != null ? arg.optString("type") : "";
				// 未指定类型时按二维码处理
				if (StringUtils2.isBlank(type) || type.equals("qrcode")) {
					CameraFetureBizActivity.startCodeScan(activity);
				} else if (type.equals("bizCard")) {
					CameraFetureBizActivity.startMultiMode(activity);
				}
				break;
			case "contactActivity":
				ActivityIntentTools.startActivity2(activity, ContactV10Activity.class);
				break;
		}
		return false;
	}

	/**
	 * Opens a file area by label. mycomputer opens directly; myupload, mydownload and mystow pick
	 * a localized list type for FileShareUtil.openFileList; myFile opens the file home. A null or
	 * unknown label opens nothing.
	 */
	public static void openMyFileCategory(final Activity activity, String label) {
		if (label == null) {
            return ;
        }
        String type = null;
        if(label.equals("mycomputer")){
            FileShareUtil.openMyComputer(activity);
            return ;
        }
        else if(label.equals("myupload")){
             type = AppHelper.getString(R.string.myfile_upload_byme);
        }
        else if(label.equals("mydownload")){
            type = AppHelper.getString(R.string.myfile_download_byme);
        }
        else if(label.equals("mystow")){
            type = AppHelper.getString(R.string.myfile_collection_byme);
        }
        else if (label.equals("myFile")) {
            // The guide flag is cleared before the guide screen starts, so only the first myFile
            // open shows MyFileTmpActivity and later opens go to MyFileActivity.
            if (TeamPrefs.isShowMyFileGuide()) {
                TeamPrefs.setShowMyFileGuide(false);
                activity.startActivity(new Intent(activity, MyFileTmpActivity.class));
            }else {
                Intent intent = new Intent(activity, MyFileActivity.class);
                intent.putExtra("titleName", activity.getResources().getString(com.aldemex.melvenix.client.R.string.myfile));
				intent.putExtra("fromApplication", true);
                activity.startActivity(intent);
            }
            return;
        }

        // type is still null here only for an unknown label, since every other match either
        // returns early or sets it.
        if(type != null)
            FileShareUtil.openFileList(activity, type);

	}

	/**
	 * Opens the check-in record light app under a fixed app id with a localized title.
	 */
	public static void openCheckinRecord(Activity activity, String s) {

		LightAppLauncher.openLightApp(activity, "10243", AppHelper.getString(R.string.mobilesign_checkin_record), null);
	}

	/**
	 * A menu with an app id opens in the news web view with the menu serialized, using request
	 * code 10001 through openNewsWebView; a menu without one opens its URL as a plain page titled
	 * with its name.
	 */
	public static void openMenuItem(Activity activity, XtMenu item) {
		if(!StringUtils2.isBlank(item.getAppid())){
			openNewsWebView(activity, item, null, 0, null, null);
		}
		else {
			openWebView(activity, item.getUrl(), item.getName());
		}
	}

	/**
	 * Makes the same choice as openMenuItem but with the caller's requestCode. On the plain-URL
	 * path it always calls startActivityForResult, even for -1, which Android treats as a start
	 * without a result.
	 */
	public static void openMenuForResult(Activity activity, XtMenu item, int requestCode) {
		if(!StringUtils2.isBlank(item.getAppid())){
			openNewsWebViewForResult(activity, item, null, 0, null, null, requestCode);
		}
		else {
			openWebViewForResult(activity, item.getUrl(), item.getName(), requestCode);
		}
	}

	/**
	 * Extra URL parameters only travel on the app-id path; a menu without an app id shows a toast
	 * and opens nothing.
	 */
	public static void openMenuWithParams(Activity activity, XtMenu item, String params) {
		if(!StringUtils2.isBlank(item.getAppid())){
			openNewsWebView(activity, item, null, 0, null, params);
		}
		else {
			ToastUtils2.showShortToast(activity, activity.getString(com.aldemex.melvenix.client.R.string.toast_86));
		}
	}

	/**
	 * Always a plain start, and menuMode sets whether the web view shows its menu. The optional
	 * message item and group follow the same rules as openNewsWebViewForResult.
	 */
	public static void openWebViewUrl(Activity activity, String url, String titleName, RecMessageItem mRecMessageItem, int indexAttach, Group packetGroup, boolean menuMode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("webviewUrl", url);
		bundle.putString("titleName", titleName);
		bundle.putSerializable("RecMessageItem", mRecMessageItem);
		if (null != mRecMessageItem) {
			bundle.putInt("RecMessageItem_IndexAttach", indexAttach);
		}
		if (null != packetGroup && !TextUtils.isEmpty(packetGroup.groupId)) {
			bundle.putString("Group_ID", packetGroup.groupId);
		}
		bundle.putBoolean("should_show_menu", menuMode);
		intent.putExtras(bundle);
		intent.setClass(activity, NewsWebViewActivity.class);
		activity.startActivity(intent);
	}

	public static void openWebViewWithStyle(Activity activity, final String actionUrl, XtMenu menu, RecMessageItem mRecMessageItem, int indexAttach, Group packetGroup, String titleBgColor, String titlePbColor) {
		startWebViewActivity(activity, actionUrl, menu, mRecMessageItem, indexAttach, packetGroup, titleBgColor, titlePbColor, -1);
	}

	/**
	 * Opens actionUrl with the menu's name as title, the given title-bar and progress-bar colors,
	 * and the menu's app id under light_app_id. menu must be non-null, since its getters are
	 * called unguarded, and a requestCode of -1 means a plain start.
	 */
	public static void startWebViewActivity(Activity activity, final String actionUrl, XtMenu menu, RecMessageItem mRecMessageItem, int indexAttach, Group packetGroup, String titleBgColor, String titlePbColor, int requestCode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("webviewUrl", actionUrl);
		bundle.putString("titleName", menu.getName());
		bundle.putString("titleBgcolor", titleBgColor);
		bundle.putString("prograssBarBgColor", titlePbColor);
		bundle.putSerializable("RecMessageItem", mRecMessageItem);
		bundle.putBoolean("should_show_menu", true);
		bundle.putString("light_app_id", menu.getAppid());
		if (null != mRecMessageItem) {
			bundle.putInt("RecMessageItem_IndexAttach", indexAttach);
		}
		if (null != packetGroup && !TextUtils.isEmpty(packetGroup.groupId)) {
			bundle.putString("Group_ID", packetGroup.groupId);
		}
		intent.putExtras(bundle);
		intent.setClass(activity, NewsWebViewActivity.class);
		if (requestCode == -1) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	public static void openWebViewForResult(Activity activity, String url, String titleName, int requestCode) {
		startWebViewForResult(activity, url, titleName, false, requestCode);
	}

	public static void openUrl(Activity activity, String url, String titleName, boolean shouldShowMenu) {
		openWebViewWithMenuOption(activity, url, titleName, shouldShowMenu);
	}

	/**
	 * Writes extra_post_close_event as false explicitly, unlike startWebView and
	 * startWebViewForResult, which leave the key out unless it is true.
	 */
	public static void openWebViewWithMenuOption(Activity activity, String url, String titleName, boolean shouldShowMenu) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("extra_post_close_event", false);
		bundle.putString("webviewUrl", url);
		bundle.putString("titleName", titleName);
		bundle.putBoolean("should_show_menu", shouldShowMenu);
		intent.putExtras(bundle);
		intent.setClass(activity, NewsWebViewActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * The close-event flag is written only when true, so a false call leaves the key absent; the
	 * menu is always shown.
	 */
	public static void startWebViewForResult(Activity activity, String url, String titleName, boolean sendCloseOrFinished, int requestCode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (sendCloseOrFinished) {
			bundle.putBoolean("extra_post_close_event", sendCloseOrFinished);
		}
		bundle.putString("webviewUrl", url);
		bundle.putString("titleName", titleName);
		bundle.putBoolean("should_show_menu", true);
		intent.putExtras(bundle);
		intent.setClass(activity, NewsWebViewActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void openWebView(Context activity, String url, String titleName) {
		startWebView(activity, url, titleName, false);
	}

	/**
	 * No FLAG_ACTIVITY_NEW_TASK is added, and Android requires that flag to start an activity from
	 * a non-Activity context, so the context passed in needs to be an Activity.
	 */
	public static void startWebView(Context context, String url, String titleName, boolean sendCloseOrFinished) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (sendCloseOrFinished) {
			bundle.putBoolean("extra_post_close_event", sendCloseOrFinished);
		}
		bundle.putString("webviewUrl", url);
		bundle.putString("titleName", titleName);
		bundle.putBoolean("should_show_menu", true);
		intent.putExtras(bundle);
		intent.setClass(context, NewsWebViewActivity.class);
		context.startActivity(intent);
	}

}
