package app.settings;

import android.content.Context;

import app.settings.download.ConfigUpdater;
import app.settings.storage.AppStorage;
import app.settings.tasks.DownloadTaskManager;
import com.galvonex.downloadsdk.sharepref.AccessibilityPrefs;

public class AppHelper {
    private static volatile AppHelper instance;
    private Context appContext = null;

    private AppHelper() {
    }

    public static AppHelper getInstance() {
        if (instance == null) {
            synchronized (AppHelper.class) {
                if (instance == null) {
                    instance = new AppHelper();
                }
            }
        }
        return instance;
    }

    public ConfigUpdater getConfigUpdater() {
        return ConfigUpdater.getInstance();
    }

    public Context getContext() {
        return this.appContext;
    }

    public DownloadTaskManager getDownloadTaskManager() {
        return DownloadTaskManager.getInstance();
    }

    public AppStorage getAppStorage() {
        return AppStorage.getInstance();
    }

    public void init(Context context) {
        this.appContext = context;
        AccessibilityPrefs.init();
    }
}
