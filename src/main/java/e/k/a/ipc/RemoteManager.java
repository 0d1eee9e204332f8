package e.k.a.ipc;

import android.os.RemoteException;
import android.text.TextUtils;

import com.melvenix.android.service.daemon.DefendHelper;
import com.melvenix.android.service.daemon.DefendListener;

import app.update.UpdateCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton that holds the parameters of one pending download plus the per-task
 * listeners; every setter returns the shared instance so calls can be chained.
 */
public class RemoteManager {
    private static volatile RemoteManager instance = null;
    private String name;
    private String label;
    private String tag;
    private DefendHelper service;

    private UpdateCallback statusListener;
    private String taskId;
    private String savePath;
    private String fileName;
    private long size;
    private boolean overwrite;
    private String extension;
    /**
     * Keyed by task id; stays null until the first registerCallback call, so readers must check
     * for null.
     */
    private Map<String, TaskListener> callbacks;

    private RemoteManager() {
        this.name = "";
        this.label = "";
        this.tag = "";
        this.service = null;
        this.statusListener = null;
        this.taskId = "";
        this.savePath = "";
        this.fileName = "";
        this.size = 0L;
        this.overwrite = false;
        this.extension = "";
        this.callbacks = null;
    }

    public static RemoteManager getInstance() {
        if (instance == null) {
            synchronized (RemoteManager.class) {
                if (instance == null) {
                    instance = new RemoteManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the currently stored parameters, so all setters must run before this; with no bound
     * service it does nothing.
     */
    public RemoteManager start() {
        if (this.service == null) {
            return getInstance();
        }
        try {
            this.service.startDownload(taskId, fileName, savePath, overwrite, extension, size);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return getInstance();
    }

    public RemoteManager stop() {
        if (this.service == null) {
            return getInstance();
        }
        try {
            this.service.cancelDownload();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return getInstance();
    }

    public RemoteManager setFileName(String fileName) {
        this.fileName = fileName;
        return getInstance();
    }

    public RemoteManager setSavePath(String savePath) {
        this.savePath = savePath;
        return getInstance();
    }

    public RemoteManager setSize(long size) {
        this.size = size;
        return getInstance();
    }

    public RemoteManager setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return getInstance();
    }

    public RemoteManager setExtension(String extension) {
        this.extension = extension;
        return getInstance();
    }

    /**
     * The listener is stored under the task id set at that moment, so setTaskId must come first;
     * with an empty task id the listener is silently dropped.
     */
    public RemoteManager registerCallback(TaskListener callback) {
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        if (!TextUtils.isEmpty(this.taskId)) {
            // One listener per task id: registering again for the same id replaces the earlier
            // one.
            callbacks.put(taskId, callback);
        }
        return getInstance();
    }

    public RemoteManager setTaskId(String taskId) {
        this.taskId = taskId;
        return getInstance();
    }

    public void setService(DefendHelper service) {
        this.service = service;
    }

    public void dispatchStatus(String taskId, int status) {
        if (this.statusListener != null) {
            this.statusListener.onEvent(taskId, status);
        }
    }

    public void dispatchCallback(String taskId, int pro, int type, long downloaded, long total) {
        // Type 1 is a status event and type 2 a progress event; any other type is ignored.
        if (type == 1) {
            if (callbacks != null) {
                TaskListener callback = callbacks.get(taskId);
                if (callback != null) {
                    callback.onStatus(taskId, pro, type);
                }
                // Status 1, 2 or 11 to 99 end the listener's registration, so later events for
                // that task reach no one; the listener is still told once before removal.
                if (pro == 1 || pro == 2 || (pro > 10 && pro < 100)) {
                    this.callbacks.remove(taskId);
                }
            }
        } else if (type == 2) {
            if (callbacks != null) {
                TaskListener callback = callbacks.get(taskId);
                if (callback != null) {
                    callback.onProgress(taskId, pro, type, downloaded, total);
                }
            }
        }
    }

    /**
     * Binder stub handed to the remote side; it applies the same removal rule as dispatchCallback
     * for type-independent status events.
     */
    public DefendListener remoteCallback = new DefendListener.Stub() {
        @Override
        public void onStatus(String taskid, int status, int type) throws RemoteException {
            if (callbacks != null) {
                TaskListener callback = callbacks.get(taskid);
                if (callback != null) {
                    callback.onStatus(taskid, status, type);
                }
                if (status == 1 || status == 2 || (status > 10 && status < 100)) {
                    callbacks.remove(taskid);
                }
            }
        }
    };
}
