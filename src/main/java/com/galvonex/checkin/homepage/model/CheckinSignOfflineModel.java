/*
 * Replays check-in records saved while offline. A background pass reads every stored record and
 * sends each one to the sign-in, sign-out or photo model according to its clockInType. It deletes
 * a record from the local store when that call succeeds, sometimes writes an updated copy back
 * when it fails, and then tells the registered sync callbacks. One shared instance, built lazily
 * from the application context, owns the store helper and the three models. Sync callbacks are
 * keyed by tag and guarded by the instance lock; state listeners are a separate tag-keyed map that
 * notifyStateListeners passes an offline flag to.
 */
package com.galvonex.checkin.homepage.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AsyncTaskUtils;
import com.galvonex.checkin.data.database.CheckinSignOfflineData;
import com.galvonex.checkin.data.database.CheckinSignOfflineHelper;
import com.galvonex.logsdk.SyncLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 打卡离线数据M层
 */
public class CheckinSignOfflineModel {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile CheckinSignOfflineModel instance;
    /**
     * Start time of the last sync pass that was allowed to run; zero lets the first call through,
     * because the epoch-based clock is far above 3000 ms.
     */
    private long lastSignOfflineTime = 0;
    private CheckinSignOfflineHelper offlineHelper;

    /**
     * Keyed by tag; addSyncCallback ignores a tag that is already present.
     */
    private HashMap<String, SyncCallback> syncCallbacks = new HashMap<>();

    private HashMap<String, StateListener> stateListeners = new HashMap<>();

    /**
     * The last record handed to signPhotoOffline; it is written back from there when an upload
     * fails.
     */
    private CheckinSignOfflineData pendingData = null;
    private CheckinSignInModel signInModel;
    private CheckinSignOutModel signOutModel;
    private CheckinSignPhotoModel signPhotoModel;

    public interface SyncCallback {
        void onSynced();
    }

    public interface StateListener {
        void onStateChanged(boolean isOffline);
    }

    private CheckinSignOfflineModel() {
        initModels(MelvenixApplication.getAppContext());
    }

    /**
     * Returns the helper's count, or 0 when the helper throws; the callers here ignore the value.
     */
    private int deleteOfflineData(CheckinSignOfflineData checkinSignOfflineData) {
        int count = 0;
        try {
            count = offlineHelper.delelteItem(checkinSignOfflineData);
            SyncLog.info(TAG, "deleteSignOffline 删除成功");
        } catch (Exception e) {
            SyncLog.info(TAG, "deleteSignOffline 删除失败");
        }
        return count;
    }

    private static final String TAG = "CheckinSignOfflineModel";

    public static CheckinSignOfflineModel getInstance() {
        if (instance == null) {
            synchronized (CheckinSignOfflineModel.class) {
                if (instance == null) {
                    instance = new CheckinSignOfflineModel();
                }
            }
        }
        return instance;
    }

    private List<CheckinSignOfflineData> queryAllOffline() {
        return offlineHelper.queryAll();
    }

    /**
     * Called only from the constructor, so all three models and the helper share the application
     * context.
     */
    private void initModels(Context context) {
        signInModel = new CheckinSignInModel(context);
        signOutModel = new CheckinSignOutModel(context);

        signPhotoModel = new CheckinSignPhotoModel(context);
        offlineHelper = new CheckinSignOfflineHelper(context);
    }

    /**
     * Runs on the caller's thread: the background task thread after a pass, or the thread that
     * called syncOfflineData when a call is throttled.
     */
    private void notifySyncCallbacks() {
        if (syncCallbacks != null && syncCallbacks.size() > 0) {
            Set<Map.Entry<String, SyncCallback>> entrySet;
            synchronized (this) {
                // Copying the map under the lock lets a callback call addSyncCallback or
                // removeSyncCallback without disturbing this loop.
                entrySet = new HashMap<>(syncCallbacks).entrySet();
            }
            for (Map.Entry<String, SyncCallback> entry : entrySet) {
                entry.getValue().onSynced();
            }
        }
    }

    /**
     * Passes a null first argument; a failed sign-in leaves the record in the store for the next
     * pass.
     */
    private void signInOffline(CheckinSignOfflineData checkinSignOfflineData) {
        boolean result = signInModel.signOfflineData(null, checkinSignOfflineData);
        if (result) {
            deleteOfflineData(checkinSignOfflineData);
        }
    }

    private void signOutOffline(CheckinSignOfflineData checkinSignOfflineData) {
        SyncLog.info(TAG, "signOutOffline()");
        boolean result = signOutModel.signOutOffline(null, checkinSignOfflineData);
        SyncLog.info(TAG, "signOutOffline: signOutResult " + result);
        if (result) {
            deleteOfflineData(checkinSignOfflineData);
        } else {
            // On failure the store gets the record returned by the sign-out model, not the one
            // passed in.
            updateOfflineData(signOutModel.getOfflineData());
        }
    }

    private void signPhotoOffline(CheckinSignOfflineData checkinSignOfflineData) {
        pendingData = checkinSignOfflineData;
        // clockInType 5 maps to upload type 1; the only other type routed here, 6, maps to 2.
        int type = checkinSignOfflineData.clockInType == 5 ? 1 : 2;
        boolean result = signPhotoModel.signPhotoOffline(null, type, checkinSignOfflineData);
        if (result) {
            deleteOfflineData(checkinSignOfflineData);
        } else {
            // A failed record is written back only while its token is empty; a record with a token
            // stays as stored.
            if (TextUtils.isEmpty(checkinSignOfflineData.token)) {
                updateOfflineData(pendingData);
            }
        }
    }

    private int updateOfflineData(CheckinSignOfflineData checkinSignOfflineData) {
        int count = 0;
        try {
            count = offlineHelper.update(checkinSignOfflineData);
            SyncLog.info(TAG, "updateSignOffline 更新成功");
        } catch (Exception e) {
            SyncLog.info(TAG, "updateSignOffline 更新失败");
        }
        return count;
    }

    /**
     * Unlike the sync callbacks, this iterates the live map directly, on the caller's thread.
     */
    public void notifyStateListeners(boolean isOffline) {

        if (stateListeners != null && stateListeners.size() > 0) {
            Set<Map.Entry<String, StateListener>> entrySet = stateListeners.entrySet();
            for (Map.Entry<String, StateListener> entry : entrySet) {
                entry.getValue().onStateChanged(isOffline);
            }
        }
    }

    /**
     * The first registration for a tag wins; later ones are ignored until removeStateListener
     * drops it.
     */
    public void addStateListener(String tag, StateListener stateListener) {
        if (stateListeners.containsKey(tag)) {
            return;
        }
        stateListeners.put(tag, stateListener);
    }

    public synchronized void addSyncCallback(String tag, SyncCallback syncCallback) {
        if (syncCallbacks.containsKey(tag)) {
            return;
        }
        syncCallbacks.put(tag, syncCallback);
    }

    @SuppressLint("StaticFieldLeak")
    public void syncOfflineData() {
        SyncLog.info(TAG, "signOfflineData()");

        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastSignOfflineTime;
        // Calls within 3000 ms of the last allowed run skip the work but still notify callbacks.
        // For example, after a run at 10000 ms, a call at 12500 (interval 2500) only notifies,
        // while one at 13001 starts a new pass.
        if (interval <= 3000) {
            notifySyncCallbacks();
            return;
        }
        // Stamped before the task starts, so the window counts from the start of a pass, not from
        // its end.
        lastSignOfflineTime = currentTime;

        AsyncTask<Void, Void, Void> signOfflineTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                List<CheckinSignOfflineData> signOfflineDatas = queryAllOffline();
                // Callbacks are notified only when at least one record was found; an empty store
                // only logs.
                if (signOfflineDatas != null && signOfflineDatas.size() > 0) {
                    CheckinSignOfflineData checkinSignOfflineData;
                    Iterator<CheckinSignOfflineData> iterator;
                    for (iterator = signOfflineDatas.iterator(); iterator.hasNext(); ) {
                        checkinSignOfflineData = iterator.next();
                        int type = checkinSignOfflineData.clockInType;
                        // Any clockInType outside 1 to 6 is skipped, so that record stays in the
                        // store.
                        switch (type) {
                            case 1:
                            case 3:
                                signInOffline(checkinSignOfflineData);
                                break;
                            case 2:
                            case 4:
                                signOutOffline(checkinSignOfflineData);
                                break;
                            case 5:
                            case 6:
                                signPhotoOffline(checkinSignOfflineData);
                                break;
                            default:
                                break;
                        }
                    }
                    notifySyncCallbacks();
                } else {
                    SyncLog.info(TAG, "signOfflineDatas is null or empty");
                }
                return null;
            }
        };
        // Records are handled one after another on this background task, and each model call
        // returns its result before the next record starts.
        AsyncTaskUtils.execute(signOfflineTask, new Void[0]);
    }

    public void removeStateListener(String tag) {
        if (stateListeners.containsKey(tag)) {
            stateListeners.remove(tag);
        }

    }

    public synchronized void removeSyncCallback(String tag) {
        if (syncCallbacks.containsKey(tag)) {
            syncCallbacks.remove(tag);
        }
    }

}
