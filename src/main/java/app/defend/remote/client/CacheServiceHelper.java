package app.defend.remote.client;

import android.os.IBinder;

/**
 * Singleton holder of the cache service's binder, handed over by the Application when the
 * defend service connects (DefendService's key-value cache, shared by the processes).
 */
public class CacheServiceHelper {
    private static volatile CacheServiceHelper instance;
    private IBinder service;

    public static CacheServiceHelper getInstance() {
        if (instance == null) {
            synchronized (CacheServiceHelper.class) {
                if (instance == null) {
                    instance = new CacheServiceHelper();
                }
            }
        }
        return instance;
    }

    public void setService(IBinder service) {
        this.service = service;
    }
}
