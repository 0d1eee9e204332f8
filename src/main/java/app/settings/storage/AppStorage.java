package app.settings.storage;

/**
 * The settings module's storage, handed out by AppHelper.getAppStorage(); one per process.
 */
public class AppStorage {
    private static volatile AppStorage instance;

    private AppStorage() {
    }

    public static AppStorage getInstance() {
        if (instance == null) {
            synchronized (AppStorage.class) {
                if (instance == null) {
                    instance = new AppStorage();
                }
            }
        }
        return instance;
    }
}
