/*
 * Lazily created process-wide singleton that builds storage clients and reports whether sign-in is
 * supported on the device. getInstance keeps the first context it is given, and release logs out
 * the default client and drops the instance so that the next getInstance builds a new one.
 * getClient replaces the stored client of the requested kind with a new one on every call,
 * registering this manager as its listener.
 */
package com.belrozo.videobox.onedrive;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class OneDriveManager implements OneDriveClient.OneDriveListener {

	private Context mApplicationContext;
	private static OneDriveManager instance = null;
	private OneDriveClient defaultClient = null;
	private OneDriveClient alternateClient = null;

	public static synchronized void release() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	public OneDriveManager(Context context) {
		mApplicationContext = context;
	}

	private void close() {
		if (defaultClient != null) {
			defaultClient.logout();
		}
	}

	/**
	 * The context argument has no effect after the first call, because the existing instance is
	 * returned.
	 */
	public static synchronized OneDriveManager getInstance(Context context) {
		if (instance == null) {
			instance = new OneDriveManager(context);
		}
		return instance;
	}
	
	public static boolean isSupported(Context context, boolean forceCheck) {
		// Short-circuits: the support check runs only when no activity can handle the sign-in URL.
		return hasLoginHandler(context) || OneDriveSupport.checkSupport(context, forceCheck);
	}

	public static boolean hasLoginHandler(Context context) {
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return false;
		}
		final Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://login.live.com/oauth20_authorize.srf"));
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// A null or empty result from the package manager means no handler, so false is returned.
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

	public OneDriveClient getClient(boolean isAlternate) {
		if (isAlternate) {
			alternateClient = new OneDriveClient(mApplicationContext, this, true);
			return alternateClient;
		} else {

			defaultClient = new OneDriveClient(mApplicationContext, this, false);
			return defaultClient;
		}
	}

}
