/*
 * Tears down a signed-in account on the device and offers small helpers for query strings, network
 * type and SMS. logout runs the whole teardown on the calling thread and then sends a
 * LogoutRequest with no callback. logoutAndRestart sends the request first and runs
 * logoutInBackground from both its success and error callbacks. Both teardown paths stop
 * SyncDispatcher, clear cookies and push, reset account keys and close StoreManager and
 * CacheDatabase before deleting per-user data.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.dao.RecommendPortalCache;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.homemain.menu.repository.MenuRepository;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.android.util.AdCache;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.erp.model.ErpRoleService;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LogoutRequest;

import app.database.CacheDatabase;
import app.message.queue.SyncDispatcher;
import app.store.AppConfig;
import app.store.AppPrefs;
import app.store.UserPrefs;
import app.util.StoragePaths;
import app.base.account.support.DesCipher;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 帐号工具集
 */
public class AccountUtils {

	/**
	 * 清空用户的磁盘上所有本地数据<br>
	 */
	public static void clearUserData(Context context) {
		// The openId is read before anything is deleted; when it is blank the method returns at
		// once and no cache, team pref, directory or shell preference is touched.
		AppSettings.stringSettingOne = Me.get().openId;
		if ( TextFormatUtil.isBlank(AppSettings.stringSettingOne )) return;
		clearSessionCaches();

		TeamPrefs.clearAll();
		// 清除uid相关目录
		File uidDir = new File(StoragePaths.getUserDir());
		CommonUtils.deleteRecursively(uidDir);

		// Login_Personid_list holds ids joined by commas: for "a,b" the files EMP_SHELL_SP_KEY_a
		// and EMP_SHELL_SP_KEY_b are each emptied, and a value with no comma is one id.
		String tempOpenidString = AppPrefs.getInstance().getString4("Login_Personid_list");
		if (!TextFormatUtil.isEmpty(tempOpenidString)) {
			if (tempOpenidString.indexOf(",") != -1) {
				String[] openIds = tempOpenidString.split(",");
				for (String str : openIds) {
					SharedPreferences emp_shell_preference = context.getSharedPreferences("EMP_SHELL_SP_KEY_" + str, Context.MODE_PRIVATE);
					if (emp_shell_preference != null) {
						SharedPreferences.Editor editor = emp_shell_preference.edit();
						editor.clear();
						editor.commit();
					}
				}
			} else {
				// 单company用户的openid 清除这个用户
				SharedPreferences emp_shell_preference = context.getSharedPreferences("EMP_SHELL_SP_KEY_" + tempOpenidString, Context.MODE_PRIVATE);
				if (emp_shell_preference != null) {
					SharedPreferences.Editor editor = emp_shell_preference.edit();
					editor.clear();
					editor.commit();
				}
			}
		}
		// With the list reset to empty, a second call finds no ids to clear.
		AppPrefs.getInstance().putString4("Login_Personid_list", "");
	}

	/**
	 * 在后台线程中退出登录，并清除帐号相关的本地数据。
	 */
	public static void logoutInBackground(final Context context) {
		// The cleanup runs on a new thread and this method returns at once, so local data may
		// still exist when it returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives this worker thread a Looper, which Android APIs that create a Handler on
				// the current thread require.
				Looper.prepare();
				AppSettings.flagEnabled = false;
				SyncDispatcher.requestCompanyList();

				//  停止一些服务。

				SyncDispatcher.shutdown();


				// 清除cookie
				clearCookies(context);

				//清除已注册的push
				PushRegistrar.unregisterDevice(context);
				PushRegistrar.clearPushNotifications(context);

				AppConfig config = AppConfig.getInstance();
				// User keys for the current Cust3gNo are removed only when isOnlineUrl is false
				// for the current input user name; clearAccountData applies the same test.
				if (!com.melvenix.android.data.prefs.AppPrefs.isOnlineUrl(com.melvenix.android.data.prefs.UserPrefs.getCurrentInputUserName())) {
					UserPrefs.getInstance().clearUserKeys(config.getCust3gNo());
				}
				UserPrefs.getInstance().putLongForUser(config.getCust3gNo(), "last_subscribe_public_time", 0L);

				UserPrefs.getInstance().setAppLastUpdateTime("");

				AppPrefs.getInstance().setCust3gNo("");
				AppPrefs.getInstance().putString4("switch_company_list", "");
				AppPrefs.getInstance().putString4("switch_company_list_uncount", "");

				//删除缓存与数据库
				StoreManager.close();
				CacheDatabase.release();
				clearAccountData(context);

				config.setCust3gNoRaw("");
				DesCipher.clearSessionState();
				com.melvenix.android.data.prefs.AppPrefs.setSchemeTokenSecret(null);
				com.melvenix.android.data.prefs.UserPrefs.setVvMenuUpdateTime(0L);

				//清除广告启动页缓存
				AdCache.clearAdCache();
				//清除erpSync时间缓存
				ErpRoleService.resetErpSyncTime();

				//清除菜单缓存
				MenuRepository.getInstance().clearAll();

				Me.get().id = null;
			}
		}).start();
		// These run on the caller's thread right after start, so they may finish before the
		// background cleanup does.
		com.melvenix.android.data.prefs.UserPrefs.setRelationChanged(false);
		com.melvenix.android.data.prefs.UserPrefs.setRelation(false);
	}

	/**
	 * Same teardown as logoutInBackground but synchronous, and it clears user keys and user data
	 * without the isOnlineUrl check.
	 */
	public static void logout(Context context) {
		AppSettings.flagEnabled = false;
		SyncDispatcher.requestCompanyList();

		//  停止一些服务。
		SyncDispatcher.shutdown();

		// 清除cookie
		clearCookies(context);

		//清除已注册的push
		PushRegistrar.unregisterDevice(context);
		PushRegistrar.clearPushNotifications(context);

		AppConfig config = AppConfig.getInstance();
		com.melvenix.android.data.prefs.UserPrefs.getCurrentInputUserName();

		UserPrefs.getInstance().clearUserKeys(config.getCust3gNo());

		UserPrefs.getInstance().putLongForUser(config.getCust3gNo(), "last_subscribe_public_time", 0L);

		UserPrefs.getInstance().setAppLastUpdateTime("");

		AppPrefs.getInstance().setCust3gNo("");
		AppPrefs.getInstance().putString4("switch_company_list", "");
		AppPrefs.getInstance().putString4("switch_company_list_uncount", "");
		AppPrefs.getInstance().setOpenToken("");

		//删除缓存与数据库
		StoreManager.close();
		CacheDatabase.release();

		// Me.get().openId is not cleared on this path, so clearUserData still finds the user to
		// wipe.
		clearUserData(context);
		clearOpenIds();
		com.melvenix.android.data.prefs.UserPrefs.setCurrentInputUserName("");
		com.melvenix.android.data.prefs.UserPrefs.setExtFriendUpdateTime("");
		com.melvenix.android.data.prefs.UserPrefs.setContactExtFriendUpdateTime("");
		com.melvenix.android.data.prefs.UserPrefs.setVvMenuUpdateTime(0L);

		config.setCust3gNoRaw("");
		DesCipher.clearSessionState();
		com.melvenix.android.data.prefs.AppPrefs.setSchemeTokenSecret(null);

		//清除广告启动页缓存
		AdCache.clearAdCache();

		com.melvenix.android.data.prefs.UserPrefs.setRelationChanged(false);
		com.melvenix.android.data.prefs.UserPrefs.setRelation(false);
		// The server logout goes out last with a null callback, after all local state is cleared,
		// so its outcome is not observed.
		NetworkManager.getInstance().submitRequest(new LogoutRequest(null));
	}


	private static void clearSessionCaches() {

		PortalModelCache portalModelCache = new PortalModelCache("");
		RecommendPortalCache recommendPortalCache = new RecommendPortalCache("");

		portalModelCache.deleteAll();
		recommendPortalCache.deleteAll();
		UserPrefs.getInstance().setAppLastUpdateTime("");
	}

	public static void clearLoginCache() {
		UserPrefs.getInstance().setAppLastUpdateTime("");
	}

	/**
	 * Blanks the open token, open_eid and xt_openId, and removes the UserPrefs entry whose key
	 * getCust3gNoKey returns.
	 */
	public static void clearOpenIds() {
		AppPrefs.getInstance().setOpenToken("");
		AppPrefs.getInstance().putString4("open_eid", "");
		AppPrefs.getInstance().putString4("xt_openId", "");
		UserPrefs.getInstance().removeKey(UserPrefs.getInstance().getCust3gNoKey());
	}


	public static void clearCookies(Context context) {
		// From API 22 the asynchronous removeAllCookies is followed by flush to persist the
		// change; older levels need CookieSyncManager created from a context, so a null context
		// returns early and also skips the SDK CookieManager below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			if (context == null) {
				return;
			}
			CookieSyncManager.createInstance(context);
			CookieManager.getInstance().removeAllCookie();
		}
		com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookie();
	}



	/**
	 * 清空用户的本地缓存数据<br>
	 */
	public static void clearCache() {
		Cache.setCacheT9DataVersion(0);
		Cache.setLastUpdatePersonInfoTime(0L);
		Cache.setLastUpdatePersonInfoUpdateTime("");
	}

	/**
	 * 解析传递过来的参数,以"&"，"="来判断参数的分割
	 */
	public static Map<String, String> parseQueryParams(String queryStr) {
		// Only text after the first '?' is parsed, and null, empty or '?'-free input gives an
		// empty map. A pair is kept only when it splits into exactly two parts: for
		// "p?u=1&v=&w=2=3" only u=1 survives. A repeated key keeps its last value.
		Map<String, String> params = new HashMap<String, String>();
		if (queryStr != null && !"".equals(queryStr) && queryStr.indexOf("?") >= 0) {
			String paramStr = queryStr.substring(queryStr.indexOf("?") + 1);
			String[] paramArr = paramStr.split("&");
			for (int i = 0; i < paramArr.length; i++) {
				String[] p = paramArr[i].split("=");
				if (p.length == 2) {
					params.put(p[0], p[1]);
				}
			}
		}
		return params;
	}

	public static String getNetworkType(Context context) {
		// Returns fail with no active network, wifi for Wi-Fi, edge only for a mobile network
		// whose extra info is cmnet, cmwap, 3gnet or wwan in any case, and unknow otherwise.
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		if (mNetworkInfo == null) {
			return "fail";
		}
		mNetworkInfo.getExtraInfo();
		int type = mNetworkInfo.getType();
		String newType = "unknow";
		if (type == ConnectivityManager.TYPE_MOBILE) {
			if (mNetworkInfo.getExtraInfo() != null && (mNetworkInfo.getExtraInfo().toLowerCase().equals("cmnet") || mNetworkInfo.getExtraInfo().toLowerCase().equals("cmwap") || mNetworkInfo.getExtraInfo().toLowerCase().equals("3gnet") || mNetworkInfo.getExtraInfo().toLowerCase().equals("wwan"))) {
				newType = "edge";
			}
		} else if (type == ConnectivityManager.TYPE_WIFI) {
			newType = "wifi";
		}
		return newType;
	}

	/**
	 * 是否operner登录
	 */

	public static boolean hasLoginPersonIds() {

		return !TextFormatUtil.isEmpty(AppPrefs.getInstance().getOpenToken());
	}

	/**
	 * 发送退出登录请求，无论成功或失败都在后台清除帐号数据。
	 */
	public static void logoutAndRestart(final Context context) {
		// Both callbacks call restart, which only delegates to logoutInBackground, so local data
		// is cleared after the request completes whether or not it succeeded.
		NetworkManager.getInstance().submitRequest(new LogoutRequest(new Response.ResponseCallback<Void>() {

			@Override
			protected void onSuccess(Void data) {
				restart();
			}

			private void restart() {
				logoutInBackground(context);
			}

			@Override
			protected void onError(NetworkException e) {
				restart();
			}
		}));
	}

	private static void clearAccountData(Context context) {
		// For non-online user names the per-user data, open ids and input user name are wiped; the
		// ext friend times and open token are cleared in every case.
		if (!com.melvenix.android.data.prefs.AppPrefs.isOnlineUrl(com.melvenix.android.data.prefs.UserPrefs.getCurrentInputUserName())) {
			clearUserData(context);
			clearOpenIds();
			com.melvenix.android.data.prefs.UserPrefs.setCurrentInputUserName("");
		}
		com.melvenix.android.data.prefs.UserPrefs.setExtFriendUpdateTime("");
		com.melvenix.android.data.prefs.UserPrefs.setContactExtFriendUpdateTime("");
		AppPrefs.getInstance().setOpenToken("");
	}

	public static void sendSms(Activity activity, final String phoneNumber,
			final String msg) {
		// The number goes into an sms: URI so the handling app opens with it as recipient and msg
		// prefilled via sms_body.
		Uri smsToUri = Uri.fromParts("sms", phoneNumber, null);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		// 添加内容
		intent.putExtra("sms_body", msg);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		activity.startActivityForResult(intent, 1);
	}

}
