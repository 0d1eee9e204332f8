/*
 * Performs process-wide setup and session restore for the app, and provides static
 * foreground/background hooks. onCreate registers the context with helper singletons and prepares
 * directories, aborting start-up if that fails. It then sets the HTTP base URL and, when a
 * previous login is remembered, restores settings and reopens per-user storage. onLoginSuccess
 * does the same for a fresh login after saveMeInfo copies the result into Me. Storage is reopened
 * only in the main process, found by comparing the package name with the running process name. The
 * static hooks share LoginSession.isFirstLaunch as the visibility flag that decides whether the IM
 * connection is restarted.
 */
package com.dornemex.eas.eclite.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.FileNameUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AccountUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.AppSettings;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.common.util.AppContextHolder;
import com.galvonex.config.SoLibraryLoader;
import com.galvonex.logsdk.LogUtil;

import app.bridge2.EnvironmentAdapter;
import app.database.CacheDatabase;
import app.environment.EnvironmentHolder;
import app.global.AppGlobals;
import app.im.service.ImManager;
import app.store.AppConfig;
import app.store.AppPrefs;
import app.util.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class EContactApplication extends Application {
    /**
     * Set at the start of onCreate and null before that, so getInstance and the fallback in
     * getProcessName need onCreate to have run.
     */
    private static EContactApplication instance;
    /**
     * Cached result of getProcessName; stays null until a name has been read.
     */
    private static String processName;

    /**
     * Clears the visibility flag and stops IM auto-reconnect while no page is shown.
     */
    public static void onAppBackground() {
        LogUtil.debug("melvenix", "activityVisible set false");
        LoginSession.isFirstLaunch = false;
        ImManager.getInstance().disableReconnect();
    }

    /**
     * Reconnects only when the flag was false, i.e. after a background call, and only for a
     * logged-in user; then marks the app visible again.
     */
    public static void onAppForeground() {
        LogUtil.debug("melvenix", "activityVisible set true");
        if (!LoginSession.isFirstLaunch) {
            if (com.melvenix.android.data.prefs.AppPrefs.isLoggedIn()) {
                ImManager.getInstance().startConnection();
            }
        }
        LoginSession.isFirstLaunch = true;
    }

    /**
     * These aliases all forward to onAppBackground or onAppForeground, so callers of any name
     * share the same flag.
     */
    public static void activityPaused() {
        onAppBackground();
    }

    public static void onActivityPaused() {
        onAppBackground();
    }

    public static void activityResumed() {
        onAppForeground();
    }

    public static void onActivityResumed() {
        onAppForeground();
    }

    public static void onActivityResume() {
        onAppForeground();
    }

    public static void onPageResumed() {
        onAppForeground();
    }

    /**
     * Opens the current user's store (and drops the shared cache database) once the login is known.
     */
    public void initDB() {
        // Secondary processes have names like package:suffix, so only the main process opens the
        // store.
        if (getPackageName().equals(getCurrentProcessName())) {
            initStorage();
        }
    }

    private void ensureCacheDirectory() {
        File cacheDir = new File(StoragePaths.getHeadersDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static EContactApplication getInstance() {
        return instance;
    }

    public static boolean isActivityVisible() {
        return LoginSession.isFirstLaunch;
    }

    /**
     * 获取当前进程名（包名）
     *
     * @return 进程名
     */
    public static String getProcessName() {
        // Cached after the first successful read; later calls never touch the file.
        if (processName != null) {
            return processName;
        }
        BufferedReader reader = null;
        // The command line is stored as NUL-separated arguments and the first one is the process
        // name; e.g. "com.app:push\0" gives "com.app:push".
        File file = new File("/proc/self/cmdline");
        if (!file.exists() || file.isDirectory()) {
            processName = instance.getApplicationInfo().processName;
            return processName;
        }
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                return EContactApplication.processName = processName.split("\0")[0].trim();
            }
        } catch (Exception exception) {
            // 读取失败时返回已缓存的值
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception exception) {
                // 忽略关闭异常
            }
        }
        // Reached when the read failed or the line was empty. The cache is still null then, so
        // null is returned and isMainProcess reports false.
        return processName;
    }

    /**
     * 判断App是否是运行在主进程
     *
     * @return true为主进程
     */
    public static boolean isMainProcess() {
        // A name containing a colon belongs to a secondary process; the second call is served from
        // the cache.
        return getProcessName() != null && !getProcessName().contains(":");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the extra dex files are installed before
        // start-up code loads classes.
        super.attachBaseContext(base);
        // 解决无法加载dex包的问题
        MultiDex.install(this);
    }

    /**
     * Unlike getProcessName, this asks ActivityManager for the entry whose pid matches this
     * process. It returns null when the list is null or has no match, and null never equals the
     * package name.
     */
    public String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * Closes any store left from a previous user before getInstance opens one, then releases the
     * shared cache database.
     */
    public void initStorage() {
        StoreManager.close();
        StoreManager.getInstance();
        CacheDatabase.release();
    }

    /**
     * user success login, must set some specify properties
     *
     * @param loginResult
     */
    public void onLoginSuccess(BaseLoginRequest.LoginResult loginResult) {

        // A null result skips the copy and keeps whatever Me already holds.
        if (loginResult != null) {
            saveMeInfo(loginResult);
        }

        String id = Me.get().id;

        AppSettings.flagEnabled = true;

        if (!StringUtils2.isEmpty(id)) {
            AppSettings.stringSettingTwo = id;
            AppSettings.stringSettingOne = Me.get().openId;
            // The stored value is openId followed directly by open_eid, with no separator.
            AppPrefs.getInstance().putString4("switch_company_current",
                    AppSettings.stringSettingOne + Me.get().open_eid);
            String hostIds = AppPrefs.getInstance().getString4("Login_Personid_list");
            // Ids are joined with commas and appended without a duplicate check, so logging in
            // twice as "p1" stores "p1,p1".
            if (StringUtils2.isEmpty(hostIds)) {
                hostIds = id;
                AppPrefs.getInstance().putString4("Login_Personid_list", hostIds);
            } else {
                hostIds = hostIds + "," + id;
                AppPrefs.getInstance().putString4("Login_Personid_list", hostIds);
            }
            String curProcessName = getCurrentProcessName();
            LogUtil.info("EMP", "CurProcessName:" + curProcessName);
            if (getPackageName().equals(curProcessName)) {
                initStorage();
            }
            // 切换用户后清除广告缓存
            CommonAdPrefs.clearAll();
        }
        // Runs even when the id is empty; onCreate reads this value back on the next start to
        // restore the session.
        Cache.setLastLoginUserName(id);
    }

    /**
     * Copies the login result into the Me singleton and persists it with Me.put; a blank photo URL
     * gives an empty photoId. An exception is only printed, so fields set before it stay in Me
     * unpersisted.
     */
    public void saveMeInfo(BaseLoginRequest.LoginResult loginResult) {
        try {
            Me.get().id = loginResult.id;
            Me.get().photoUrl = loginResult.getPhotoUrl();
            Me.get().photoId = StringUtils2.isBlank(Me.get().photoUrl) ? "" : FileNameUtils.getFileId(Me.get().photoUrl);
            Me.get().name = loginResult.getName();
            Me.get().department = loginResult.department;
            Me.get().defaultPhone = loginResult.bindPhone;
            Me.get().jobTitle = loginResult.jobTitle;
            Me.get().email = loginResult.bindedEmail;
            Me.get().isAdmin = loginResult.isAdmin;
            Me.get().identityType = loginResult.getIdentityType();
            Me.put(Me.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so static helpers that rely on instance work during the rest of start-up.
        instance = this;
        AppHelper.setContext(this);
        //新环境和工具类的初始化
        AppUtils.setAppContext(this);
        AppGlobals.setApplication(this);
        AppContextHolder.init(this);
        SoLibraryLoader.init(this);
        EnvironmentAdapter env = new EnvironmentAdapter();
        EnvironmentHolder.getInstance().setEnvironment(env);
        AppConfig config = AppConfig.getInstance();
        config.withContext(this);
        // A false result means the working directories could not be prepared, and start-up stops
        // with an exception.
        boolean ret = config.initDirectories();
        if (!ret) {
            //启动不成功,throw一个exception
            throw new RuntimeException(AppHelper.getString3(R.string.init_fail_sure_androidmanifest_set));
        }
        HttpRemoter.setBaseUrl(AppConfig.getInstance().getOpenEndpoint());


        // isMainProcess reads /proc here, unlike the ActivityManager check used before opening
        // storage.
        if (isMainProcess()) {
            ensureCacheDirectory();
        }
        AppPrefs.getInstance().loadCust3gNo();

        // Non-empty only if onLoginSuccess stored an id on an earlier run. In that case settings
        // are restored, and with known login ids the store is reopened in the main process and
        // team prefs are loaded for the current open_eid.
        String nowEntId = Cache.getLastLoginUserName();
        if (!StringUtils2.isEmpty(nowEntId)) {
            AppSettings.stringSettingTwo = nowEntId;
            if (AccountUtils.hasLoginPersonIds()) {
                AppSettings.stringSettingOne = Me.get().openId;
                String curProcessName = getCurrentProcessName();
                LogUtil.info("EMP", "CurProcessName:" + curProcessName);
                if (getPackageName().equals(curProcessName)) {
                    initStorage();
                }
                TeamPrefs.initPrefs(Me.get().open_eid);
            }
        }
    }
}
