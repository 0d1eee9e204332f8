/*
 * Tracks whether the app has any started activity by counting starts minus stops. The change from
 * 0 to 1 is reported as onForeground and the change from 1 to 0 as onBackground, both to a single
 * listener. register installs one shared instance on the Application, and later calls return that
 * instance unchanged.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galvonex.logsdk.Logger;

public class ForegroundChecker implements Application.ActivityLifecycleCallbacks {
	public interface ForegroundListener {
		void onForeground(Activity act);
		void onBackground(Activity act);
	}

	private static ForegroundChecker instance = null;

	public static ForegroundChecker register(Application app) {
		if (instance == null) {
			instance = new ForegroundChecker();
			app.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	private ForegroundListener listener;

	public int activeCount = 0;

	public void setListener(ForegroundListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityStarted(Activity activity) {
		// The post-increment compares the old count, so only the first started activity triggers
		// onForeground. The listener is used unchecked, so setListener must run before any
		// activity starts.
		if (activeCount++ == 0) {
			Logger.saveLogByType("YZJForeOrBackgroundChecker", "hour" + " onActivityStarted");
			listener.onForeground(activity);
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (--activeCount == 0) {
			Logger.saveLogByType("YZJForeOrBackgroundChecker", "hour" + " onActivityStopped");
			listener.onBackground(activity);
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}
}
