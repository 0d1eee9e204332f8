/*
 * Holds process-wide static state for the SDK: the application context, package name and derived
 * paths set by init, plus sandbox details that are found lazily. The sandbox lookup reads
 * meta-data from the own manifest and finds content providers whose authority carries a fixed
 * suffix or that answer a fixed intent action. It asks each provider through
 * ContentResolver.getType for an init string, which is split into the sandbox package and
 * directory. Everything except getCacheDirName needs init to have run first, since getContext
 * returns null before that.
 */
package com.ixvitro.engine.app.sdk.common;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AppEnv2 {

	private static Context context;

	private static String packageName;

	private static String apkPath;

	private static String dataDir;

	private static Looper looper;

	private static String cacheDir;

	private static String sandboxDir;

	private static String sandboxPackage;

	private static String extraKey;

	public static String getCacheDirName() {
		return ".uucache";
	}

	/** 初始化，必须调用此函数 */
	public static void init(Context context) {
		if (context == null) {
			return;
		}

		// The parameter itself is replaced by the application context, so the identity check below
		// compares against the long-lived context and repeated init calls do no work.
		Context tempContext = context.getApplicationContext();
		if (tempContext != null) {
			context = tempContext;
		}

		if (AppEnv2.context == context) {
			return;
		}

		AppEnv2.context = context;

		try {
			packageName = AppEnv2.context.getPackageName();
			ApplicationInfo appInfo = AppEnv2.context.getApplicationInfo();
			apkPath = appInfo.sourceDir;
			dataDir = appInfo.dataDir + File.separator + getCacheDirName();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void setExtraKey(String extraKey) {
		AppEnv2.extraKey = extraKey;
	}

	public static Context getContext() {
		return context;
	}

	public static String getCacheDirFor(String pkgName) {
		if (cacheDir == null) {
			// Computed once, for the own package, as the parent of the external cache dir plus
			// .uucache.
			cacheDir = getContext().getExternalCacheDir().getParent() + File.separator + getCacheDirName();
		}
		if (!TextUtils.isEmpty(pkgName) && !TextUtils.equals(pkgName, getPackageName())) {
			// For another package, every occurrence of the own package name in the cached path is
			// replaced, so .../data/p1/.uucache becomes .../data/p2/.uucache.
			return cacheDir.replace(getPackageName(), pkgName);
		}
		return cacheDir;
	}

	public static int getSandboxFlag(Bundle metaData) {
		if (metaData == null) {
			return 0;
		}

		// Accepts either an integer or a numeric string; a string that does not parse throws, and
		// loadSandboxInfo absorbs the exception.
		Object value = metaData.get("gardatia.sandbox");
		if (value != null) {
			if (value instanceof Integer) {
				return (Integer) value;
			}
			return Integer.parseInt((String) value);
		}

		return 0;
	}

	public static String getSandboxId(Bundle metaData, String demoId) {
		if (metaData == null) {
			return demoId;
		}

		Object val = metaData.get("gardatia.sandbox.id");
		if (val != null) {
			return val.toString();
		}

		return demoId;
	}

	/**
	 * getType is used as a query channel: the first provider answering with a non-empty string
	 * wins, and its authority is appended after a '|'. If none answers, the last result seen (null
	 * or empty) is returned.
	 */
	public static String queryInitInfo(String id, int flags) {
		ContentResolver contentResolver = getContext().getContentResolver();

		List<String> providerAuthorities = findProviderAuthorities(flags);

		String initInfo = null;

		for (String providerAuthority : providerAuthorities) {
			try {
				initInfo = contentResolver.getType(Uri.parse(String.format("content://%s/a2uinit/%s/%d", providerAuthority, id, flags)));
				if (TextUtils.isEmpty(initInfo)) {
					continue;
				}
				return initInfo + "|content://" + providerAuthority;
			} catch (Throwable e) {
				Logger.logThrowable("ZEnv", e);
			}
		}

		return initInfo;
	}

	private static List<String> findProviderAuthorities(int providerFlag) {
		List<String> authorities = new ArrayList<String>();

		try {
			PackageManager pm = getContext().getPackageManager();

			// only the providers of this package are searched
			if ((providerFlag & 0x200) != 0) {
				PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS);
				if (packageInfo != null && packageInfo.providers != null) {
					for (ProviderInfo info : packageInfo.providers) {
						if (info.authority.endsWith(".gardatia.sandbox.pvdrcv")) {
							authorities.add(info.authority);
							break;
						}
					}
				}
				return authorities;
			}

			// Providers registered for the action are collected first; the package scan below runs
			// only if this finds none or the platform is older than KitKat.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent findIntent = new Intent("com.gardatia.sandbox.action.PVDRCV");
				List<ResolveInfo> providerInfos = pm.queryIntentContentProviders(findIntent, 0);
				for (ResolveInfo providerInfo : providerInfos) {
					if (providerInfo != null && providerInfo.providerInfo != null) {
						authorities.add(providerInfo.providerInfo.authority);
					}
				}
			}

			if (authorities.size() <= 0) {
				List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
				for (PackageInfo pkg : packages) {
					if (pkg != null) {
						if (pkg.providers != null && pkg.providers.length > 0) {
							for (ProviderInfo providerInfo : pkg.providers) {
								// At most one matching authority is taken per package.
								if (providerInfo.authority.endsWith(".gardatia.sandbox.pvdrcv")) {
									authorities.add(providerInfo.authority);
									break;
								}
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			Logger.logThrowable("ZEnv", e);
		}

		return authorities;
	}

	public static String getPackageName() {
		return packageName;
	}

	/**
	 * Finds the running process with this pid, and falls back to the package name if it is missing
	 * or the lookup throws.
	 */
	public static String getProcessName() {
		try {
			int pid = android.os.Process.myPid();
			ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
			if (appProcesses != null) {
				for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
					if (appProcess.pid == pid) {
						return appProcess.processName;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return getPackageName();
	}

	public static String getSandboxDir() {
		// Retried on every call while still empty, so a failed lookup repeats the provider query.
		if (TextUtils.isEmpty(sandboxDir)) {
			loadSandboxInfo();
		}

		return sandboxDir;
	}

	public static String getSandboxPackage() {
		if (TextUtils.isEmpty(sandboxPackage)) {
			loadSandboxInfo();
		}

		return sandboxPackage;
	}

	private static void loadSandboxInfo() {
		try {
			ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

			int providerFlags = getSandboxFlag(appInfo.metaData);
			
			String id = getSandboxId(appInfo.metaData, "");

			String initInfo = queryInitInfo(id, providerFlags);

			// The first field becomes the package and the second is walked two levels up, so a
			// second field /a/b/c/d gives /a/b. A null initInfo throws here and leaves both values
			// unset.
			String[] split = initInfo.split("\\|");
			if (split.length > 1) {
				sandboxPackage = split[0];
				sandboxDir = new File(split[1]).getParentFile().getParent();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
