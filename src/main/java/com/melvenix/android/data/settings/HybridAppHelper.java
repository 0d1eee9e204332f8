/*
 * Static getters and setters over the app-wide preference store for hybrid-app options: per-app
 * load info parsed from a stored JSON setting, a stored int and string, and the multi-process and
 * pre-fetch flags. Nothing is cached, so each getter reads the store again. Pre-fetch depends on
 * multi-process, so clearing multi-process turns pre-fetch off whatever its own flag holds.
 */
package com.melvenix.android.data.settings;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.JsonSyntaxException;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSetting;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.SettingEntity;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public final class HybridAppHelper {

	/**
	 * Returns (enabled, loadPath) from the first list entry whose appId equals the argument. It
	 * returns null when the stored setting is empty, when it is not valid JSON (the exception is
	 * only printed), or when no entry matches.
	 */
	public static Pair<Boolean, String> getAppLoadInfo(String appId) {
		String setting = AppPrefs.getHybridColorEggsSetting();
		if(!TextUtils.isEmpty(setting)) {
			try {
				HybridSetting hybridSetting = NBSGsonInstrumentation.fromJson(GsonHolder.getSerializeNullsGson(), setting,
						HybridSetting.class);
				List<SettingEntity> list = hybridSetting.getList();
				for (SettingEntity s : list) {
					if (s.getAppId().equals(appId)) {
						return new Pair<>(s.isEnable(), s.getLoadPath());
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static int getAgendaErrorType() {
		return AppPrefs.getPrefs().getInt("parse_agenda_error_type", 0);
	}

	public static String getTodoK2AppId() {
		return AppPrefs.getPrefs().getString("todo_k2_appid", "");
	}

	public static boolean isMultiProcess() {
		// True if either the team setting or the local flag is set, so setMultiProcess(false)
		// cannot turn it off while the team setting is on.
		return TeamPrefs.isMultiProcess() || AppPrefs.getPrefs().getBoolean("MULTI_PROCESS", false);
	}

	public static boolean isPreFetchEnabled() {
		return (AppPrefs.getPrefs().getBoolean("preFetch", false) || TeamPrefs.isPrePullMsg())
				&& isMultiProcess();
	}

	/**
	 * Checks in order the downgrade flag, a server type of 4, then a use-mars setting of 1. Any
	 * one of them forces false; otherwise the result is true.
	 */
	public static boolean isHybridUsable() {
		if (AppPrefs.isMarsDowngrade()) {
			return false;
		}
		if (AppPrefs.getServerType() == 4) {
			return false;
		}
		AppPrefs.getUseMarsSetting();
		int useMars = AppPrefs.getUseMarsSetting();
		if (useMars == 1) {
			return false;
		}
		return true;
	}

	public static void setMultiProcess(boolean open) {
		AppPrefs.getPrefs().putBoolean("MULTI_PROCESS", open);
	}

	public static void setTodoK2AppId(String appId) {
		AppPrefs.getPrefs().putString("todo_k2_appid", appId);
	}

	public static void setAgendaErrorType(int type) {
		AppPrefs.getPrefs().putInt("parse_agenda_error_type", type);
	}

	public static void setPreFetch(boolean preFetch) {
		AppPrefs.getPrefs().putBoolean("preFetch", preFetch);
	}


	/** Whether hybrid (offline-package) apps can be used on this device. */
	public static boolean isEnabled() {
		return isHybridUsable();
	}

	/** Same as {@link #setTodoK2AppId(String)}. */
	public static void setTodoAppId(String appId) {
		setTodoK2AppId(appId);
	}
}
