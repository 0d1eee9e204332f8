/*
 * A lazily created, process-wide singleton that builds one ActionRegistry and hands it to every
 * manager and monitor, so they all share the same action sources. Seven of those objects are also
 * kept as observers and get one shared Handler through bindLooper. File locations come from the
 * login manager's user directory: the protocol manager is built on first use with that root and
 * one database path per protocol type, and every DAO getter reaches the App DAO master through it.
 * The constructor ends by calling restore on the login manager once everything else exists.
 */
package com.gardatia.sandbox.controller.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.gardatia.emm.sandboxprotocol.app.model.base.PermissionType;
import com.gardatia.emm.sandboxprotocol.app.model.permission.PermissionBase;
import com.gardatia.emm.sandboxprotocol.app.model.sandbox.SandboxPermission;
import com.gardatia.emm.uunetprotocol.ProtocolManager;
import com.gardatia.emm.uunetprotocol.ProtocolType;
import com.gardatia.emm.uunetprotocol.dao.AppCertMD5Dao;
import com.gardatia.emm.uunetprotocol.dao.AppDaoMaster;
import com.gardatia.emm.uunetprotocol.dao.AppDownloadsDao;
import com.gardatia.emm.uunetprotocol.dao.AppInfoDao;
import com.gardatia.emm.uunetprotocol.dao.AppPermissionDao;
import com.gardatia.emm.uunetprotocol.dao.SandboxAppCustomConfigDao;
import com.gardatia.emm.uunetprotocol.dao.SandboxAppGlobalConfigDao;
import com.gardatia.emm.uunetprotocol.dao.SandboxConfigDao;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.action.ActionRegistry;
import com.gardatia.sandbox.controller.control.app.AppLockManager;
import com.gardatia.sandbox.controller.control.app.AppManager;
import com.gardatia.sandbox.controller.control.app.PermissionManager;
import com.gardatia.sandbox.controller.control.app.SecureBrowserMonitor;
import com.gardatia.sandbox.controller.control.browserhistory.DatabasePaths;
import com.gardatia.sandbox.controller.control.rangezone.RangeZoneMonitor;
import com.gardatia.sandbox.controller.control.rangezone.GeoPoint;
import com.gardatia.sandbox.controller.control.login.LoginManager;
import com.gardatia.sandbox.controller.control.protector.ProtectorController;
import com.gardatia.sandbox.controller.control.appconfig.CustomConfigManager;
import com.gardatia.sandbox.controller.control.appconfig.GlobalConfigManager;
import com.gardatia.sandbox.controller.control.appconfig.SandboxUsageState;
import com.gardatia.sandbox.controller.control.sync.SyncManager;
import com.gardatia.sandbox.controller.control.background.BackgroundMonitor;
import com.gardatia.sandbox.controller.control.app.AppInfoCache;
import com.gardatia.sandbox.controller.control.observer.ActionObserver;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SandboxManager {
    private static final String LOG_TAG = "a";
    /**
     * Cached across calls: it is set on the first getCachePath call from that call's argument and
     * returned unchanged afterwards.
     */
    private static String cachePath;
    /**
     * Volatile so that the double-checked read in getProtocolManager sees a fully configured
     * manager once another thread has published it.
     */
    private volatile ProtocolManager protocolManager;
    private final Context context;
    private final ActionRegistry actionRegistry;
    private final LoginManager storageManager;
    private final SyncManager syncManager;
    private final SandboxUsageState configManager;
    private final PermissionManager permissionManager;
    private final RangeZoneMonitor eventManager;
    private final BackgroundMonitor backgroundManager;
    private final SecureBrowserMonitor sessionManager;
    private final ProtectorController authManager;
    private final AppManager appManager;
    private final AppLockManager appStateManager;
    private final GlobalConfigManager systemInfo;
    private final CustomConfigManager dataHelper;
    /**
     * These are the objects that receive the Handler in bindLooper. The login, usage-state and app
     * managers and the two config managers are not in it.
     */
    private final List<? extends ActionObserver> listeners;

    /**
     * Private: InstanceHolder is the only creator. In debug builds it logs a stack trace when it
     * is built on the main thread.
     */
    private SandboxManager() {
        if (UUSandboxLog.DEBUG && Looper.getMainLooper() == Looper.myLooper())
            Log.e(LOG_TAG, UUSandboxLog.getStackTrace());

        context = AppEnv.getContext();
        // The registry is built first because every manager constructed below takes it.
        actionRegistry = new ActionRegistry(context);
        storageManager = new LoginManager(context, actionRegistry);
        syncManager = new SyncManager(context, actionRegistry);
        configManager = new SandboxUsageState(context, actionRegistry);
        permissionManager = new PermissionManager(context, actionRegistry);
        // From here on the managers also receive this instance before the constructor has
        // finished.
        eventManager = new RangeZoneMonitor(this, actionRegistry);
        backgroundManager = new BackgroundMonitor(this, actionRegistry);
        sessionManager = new SecureBrowserMonitor(this, actionRegistry);
        authManager = new ProtectorController(this, actionRegistry);
        appManager = new AppManager(this, actionRegistry);
        appStateManager = new AppLockManager(this, actionRegistry);
        systemInfo = new GlobalConfigManager(context);
        dataHelper = new CustomConfigManager(context);

        // Wrapped unmodifiable so bindLooper always walks the same seven observers in this order.
        listeners = Collections.unmodifiableList(
                new ArrayList<ActionObserver>() {
                    {
                        add(syncManager);
                        add(eventManager);
                        add(backgroundManager);
                        add(sessionManager);
                        add(authManager);
                        add(permissionManager);
                        add(appStateManager);
                    }
                }
        );

        // Runs last, after every manager and listener field has been set.
        storageManager.restore();
    }

    /**
     * Builds the path under the app's external files directory ".vsa". For example, "img" gives
     * ".../.vsa/img", while a null or empty argument gives ".../.vsa" itself. The first call also
     * forces the singleton to be created.
     */
    public static String getCachePath(String path) {
        if (cachePath == null) {
            StringBuilder buf = new StringBuilder();
            buf.append(getInstance().getContext().getExternalFilesDir(".vsa").getAbsolutePath());
            if (!TextUtils.isEmpty(path)) {
                buf.append(File.separator).append(path);
            }
            cachePath = buf.toString();
        }
        return cachePath;
    }

    /**
     * This and instance() return the same object. The holder class is loaded on the first call,
     * and the JVM's class initialisation runs the constructor exactly once, even under concurrent
     * calls.
     */
    public static SandboxManager getInstance() {
        return InstanceHolder.instance;
    }

    public static SandboxManager instance() {
        return InstanceHolder.instance;
    }

    /**
     * Two lookups: the sandbox permission for the key, then the permission of the given type
     * inside it.
     */
    public PermissionBase getPermission2(String sub_key, PermissionType key) {
        return getSandboxPermission(sub_key).getPermission(key);
    }

    public SandboxPermission getSandboxPermission(String keyword) {
        return permissionManager.getSandboxPermission(keyword);
    }

    public void bindLooper(Looper looper) {
        // A single Handler is shared by all listeners, so their work runs on the looper passed in.
        // Calling this again gives them a new Handler on the new looper.
        Handler mHandler = new Handler(looper);
        for (ActionObserver listener : listeners)
            listener.setHandler(mHandler);
    }

    public Context getContext() {
        return context;
    }

    public File getImportFile(String res){
        // Resolves to root/import/res, or null when the login manager reports no user directory.
        File dir = getRootDir();
        return dir == null ? null : new File(new File(dir,"import"), res);
    }

    public ProtocolManager getProtocolManager() {
        // Double-checked locking: the manager is fully configured in a local variable before it is
        // stored in the volatile field, so no thread sees it without its paths. The root directory
        // is read only once, when it is first built.
        if (protocolManager == null) {
            synchronized (this) {
                if (protocolManager == null) {
                    ProtocolManager manager = new ProtocolManager(context);
                    manager.setRootPath(getRootDir());
                    // Each ProtocolType value gets its own database path.
                    for (ProtocolType type : ProtocolType.values())
                        manager.setPath(type, DatabasePaths.getDbPath(type));
                    protocolManager = manager;
                }
            }
        }

        return protocolManager;
    }

    /**
     * Each DAO getter goes through getProtocolManager, so the first one called builds the manager.
     * Each then casts the App DAO to AppDaoMaster.
     */
    public SandboxConfigDao getSandboxConfigDao2() {
        return ((AppDaoMaster) getProtocolManager().getDao(ProtocolType.App)).getSandboxConfigDao();
    }

    public AppPermissionDao getPermissionDao2() {
        return ((AppDaoMaster) getProtocolManager().getDao(ProtocolType.App)).getPermissionDao();
    }

    public AppDownloadsDao getAppDownloadsDao2() {
        return ((AppDaoMaster) getProtocolManager().getDao(ProtocolType.App)).getAppDownloadsDao();
    }

    public AppCertMD5Dao getAppCertMD5Dao2() {
        return ((AppDaoMaster) getProtocolManager().getDao(ProtocolType.App)).getAppCertMD5Dao();
    }

    public AppInfoDao getAppInfoDao2() {
        return ((AppDaoMaster) getProtocolManager().getDao(ProtocolType.App)).getAppInfoDao();
    }

    public SandboxAppGlobalConfigDao getSandboxAppGlobalConfigDao2() {
        return ((AppDaoMaster) getProtocolManager().getDao(ProtocolType.App)).getSandboxAppGlobalConfigDao();
    }

    public SandboxAppCustomConfigDao getSandboxAppCustomConfigDao2() {
        return ((AppDaoMaster) getProtocolManager().getDao(ProtocolType.App)).getSandboxAppCustomConfigDao();
    }

    public boolean isRunning() {
        return configManager.isRunning();
    }

    /**
     * Returns the location held by the range-zone monitor's fetcher, not a session object.
     */
    public GeoPoint getCurrentSession() {
        return eventManager.getFetcher().getLocation();
    }

    public File getRootDir() {
        return storageManager.getUserDir();
    }

    public PermissionManager getPermissionManager() {
        return permissionManager;
    }

    public SandboxUsageState getConfigManager() {
        return configManager;
    }

    public GlobalConfigManager getSystemInfo() {
        return systemInfo;
    }

    public CustomConfigManager getDataHelper() {
        return dataHelper;
    }

    public ActionRegistry getActionRegistry() {
        return actionRegistry;
    }

    public LoginManager getStorageManager() {
        return storageManager;
    }

    /**
     * Not a field: this returns the AppInfoCache singleton.
     */
    public AppInfoCache getAppMonitor() {
        return AppInfoCache.getInstance();
    }

    public BackgroundMonitor getBackgroundManager() {
        return backgroundManager;
    }

    public RangeZoneMonitor getEventManager() {
        return eventManager;
    }

    public File getExportDir() {
        // Null without a user directory. The directory is not created here, but each call asks for
        // it to be writable by everyone.
        File root = getRootDir();
        if (root == null)
            return null;
        File dir = new File(root, "export");
        dir.setWritable(true, false);
        return dir;
    }

    public File getImportDir() {
        // Same root rule as getExportDir, but with no permission change.
        File root = getRootDir();
        return root == null ? null : new File(root, "import");
    }

    /**
     * Holder idiom: the singleton is built only when getInstance or instance first touches this
     * class.
     */
    private static class InstanceHolder {
        static final SandboxManager instance = new SandboxManager();
    }
}
