/*
 * Resolves the host package and app label stored for a sandboxed package, keeping each record read
 * from or written to the app-info DAO in a process-wide map so later lookups skip storage. The
 * readers check the map first, load from the DAO with loadAppInfo on a miss, and cache only
 * non-null results, so a package with no stored record goes back to storage on every lookup.
 * saveAppInfo writes to the DAO before caching. getProcessName does not touch the cache and asks
 * the system for running processes instead.
 */
package com.gardatia.sandbox.controller.control.app;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.gardatia.emm.uunetprotocol.base.AbstractDao;
import com.gardatia.emm.uunetprotocol.entity.SandboxAppInfo;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.SandboxManager;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches host package and label per sandboxed package, backed by the app-info DAO. Access to the
 * cache map is synchronized on the map itself.
 */
public class AppInfoCache {

    private static final String TAG = "m";
    private static AppInfoCache instance;

    /**
     * Keyed by sandboxed package name. Every put stores a non-null record, so get after a
     * successful containsKey never returns null.
     */
    private final HashMap<String, SandboxAppInfo> infoCache = new HashMap<>();
    /**
     * Holds one monitor object per package name, handed out by getLock so that inserts and updates
     * for the same package in saveAppInfo run one at a time. Entries are never removed.
     */
    private final Map<String, Object> lockObjects = new HashMap<>();

    /**
     * Null is checked once without the lock and again inside it, so only callers racing on the
     * first creation contend for the monitor.
     */
    public static AppInfoCache getInstance() {
        if (instance == null) {
            synchronized (AppControl.class) {
                if (instance == null)
                    instance = new AppInfoCache();
            }
        }
        return instance;
    }

    /**
     * Returns the stored record, or null when the DAO is unavailable, the record is missing or the
     * load throws. Once a DAO is obtained, its reference is released on every path through the
     * finally block.
     */
    public static SandboxAppInfo loadAppInfo(String pkg) {
        AbstractDao dao = SandboxManager.instance().getAppInfoDao2();
        if (null == dao)
            return null;

        SandboxAppInfo localInfo;
        try {
            localInfo = (SandboxAppInfo) dao.load(pkg);
        } catch (Throwable e) {
            UUSandboxLog.e(TAG, e);
            localInfo = null;
        } finally {
            if (dao != null)
                dao.releaseReference();
        }

        return localInfo;
    }

    /**
     * Synchronized on this instance so two threads asking for the same package receive the same
     * monitor object. For a known package, the put rewrites the entry with the same object.
     */
    private synchronized Object getLock(String packageName) {

        Object lock = lockObjects.get(packageName);
        if (lock == null) {
            lock = new Object();
        }
        lockObjects.put(packageName, lock);
        return lock;
    }

    public String getHostPkgName(String packageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return null;
            }

            // 先从缓存查找
            synchronized (infoCache) {
                if (infoCache.containsKey(packageName)) {
                    return infoCache.get(packageName).mHostPkgName;
                }
            }

            // On a miss, the record is loaded outside the map lock so storage access does not
            // block other lookups. Two racing callers may both load, and the later put replaces
            // the earlier one.
            SandboxAppInfo item = loadAppInfo(packageName);
            if (item == null) {
                return null;
            }
            synchronized (infoCache) {
                infoCache.put(packageName, item);
            }
            return item.mHostPkgName;
        } catch (Throwable e) {
            UUSandboxLog.e(TAG, e);
            return null;
        }
    }

    /**
     * Empty pkgName or hostPkgName is logged and ignored, but appName may be null or empty. A
     * package that is already cached returns early and is left unchanged even when hostPkgName or
     * appName differ from the cached values.
     */
    public void saveAppInfo(final String pkgName, final String hostPkgName, final String appName) {
        try {
            if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(hostPkgName)) {
                UUSandboxLog.e(TAG, "pkgname and hostpkgname not null");
                return;
            }
            synchronized (infoCache) {
                if (infoCache.containsKey(pkgName)) {
                    return;
                }
            }

            AbstractDao dao = SandboxManager.instance().getAppInfoDao2();
            if (null == dao)
                return;
            // The load happens before the package lock is taken, so the insert-or-update choice
            // below is based on what was stored at this moment.
            SandboxAppInfo localInfo = (SandboxAppInfo) dao.load(pkgName);

            synchronized (getLock(pkgName)) {
                if (localInfo == null) {
                    localInfo = new SandboxAppInfo(pkgName, hostPkgName, appName);
                    // A negative insert result returns before caching, so the next lookup goes
                    // back to storage.
                    if ((dao.insert(localInfo)) < 0) {
                        return;
                    }
                } else if (!hostPkgName.equals(localInfo.mHostPkgName) || !TextUtils.equals(appName, localInfo.mAppLabel)) {
                    localInfo.mHostPkgName = hostPkgName;
                    localInfo.mAppLabel = appName;
                    dao.update(localInfo);
                }
                // The cache lock is taken inside the package lock. Other methods take the cache
                // lock alone, so the two locks are never acquired in the opposite order.
                synchronized (infoCache) {
                    infoCache.put(pkgName, localInfo);
                }
            }

        } catch (Throwable e) {
            UUSandboxLog.e(TAG, e);
        }
    }

    public String getAppLabel(String pkgName) {
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return null;
            }

            synchronized (infoCache) {
                if (infoCache.containsKey(pkgName)) {
                    return infoCache.get(pkgName).mAppLabel;
                }
            }

            SandboxAppInfo item = loadAppInfo(pkgName);
            if (item == null) {
                return null;
            }
            synchronized (infoCache) {
                infoCache.put(pkgName, item);
            }
            return item.mAppLabel;
        } catch (Throwable e) {
            UUSandboxLog.e(TAG, e);
            return null;
        }
    }

    /** The name of a running process that holds the package, or null when none runs. */
    public String getProcessName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        ActivityManager am = (ActivityManager) AppEnv.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager and a null process list both end in null.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // pkgList can name several packages for a shared process. The first process in the
            // system's order that lists packageName wins.
            if (process.pkgList != null && Arrays.asList(process.pkgList).contains(packageName)) {
                return process.processName;
            }
        }
        return null;
    }
}
