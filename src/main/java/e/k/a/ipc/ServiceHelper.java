package e.k.a.ipc;

import android.os.RemoteException;

import com.melvenix.android.service.feature.FeatureService;

/**
 * Singleton wrapper over a bound FeatureService; calls are dropped while no service is set and
 * remote failures are only logged.
 */
public class ServiceHelper {
    private FeatureService service;
    private static ServiceHelper instance = null;

    public ServiceHelper() {
        this.service = null;
    }

    public static ServiceHelper getInstance() {
        if (instance == null) {
            synchronized (ServiceHelper.class) {
                if (instance == null) {
                    instance = new ServiceHelper();
                }
            }
        }
        return instance;
    }

    public void setService(FeatureService service) {
        this.service = service;
    }

    public void close() {
        if (this.service == null) {
            return;
        }
        try {
            this.service.close();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendData(String data) {
        if (this.service == null) {
            return;
        }
        try {
            this.service.sendData(data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
