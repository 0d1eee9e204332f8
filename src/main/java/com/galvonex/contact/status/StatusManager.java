/*
 * Keeps people's work-status JSON in the local PersonCacheItem table in step with the server.
 * syncUserStatus fetches changes on an io thread. When the first entry is the "000000" system
 * marker, its status is written into every qualifying row that has none; otherwise each status
 * goes to its own person's row. On success, back on the main thread, it stores the new status time
 * and posts WorkStatusChangedEvent. The fetchOneUserStatus methods refresh single people through
 * the same saveStatusList write.
 */
package com.galvonex.contact.status;

import android.content.ContentValues;
import android.text.TextUtils;

import app.database.CacheDatabase;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.WorkStatusChangedEvent;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.status.requests.GetOneUserStatusRequest;
import com.galvonex.contact.status.requests.GetUserStatusRequest;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.RxHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One shared instance, created lazily by getInstance; the private constructor stops other code
 * from making more.
 */
@NBSInstrumented
public class StatusManager {
    private StatusManager() {
    }

    /**
     * Volatile so that a thread reading a non-null instance outside the lock also sees it fully
     * built, which double-checked locking needs.
     */
    private volatile static StatusManager instance = null;

    public static StatusManager getInstance() {
        // The unlocked check avoids locking once the instance exists. The check inside the lock
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (StatusManager.class) {
                if (instance == null) {
                    instance = new StatusManager();
                }
            }
        }
        return instance;
    }

    // Guards against overlapping status syncs
    private static AtomicBoolean syncing = new AtomicBoolean(false);

    // A first entry with person id "000000" carries a status to be applied to all users without one
    private boolean isSystemStatus(List<StatusInfo> statusList) {
        // Only the first entry is examined, and the list must not be empty; the caller checks that
        // first.
        StatusInfo statusInfo = statusList.get(0);
        if (statusInfo != null && !TextUtils.isEmpty(statusInfo.getPersonId())) {
            if (statusInfo.getPersonId().equals("000000")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills one shared status JSON into every matching row that has none, inside a transaction.
     * Returns true on success or when there is nothing to write, and false if the update threw.
     */
    private boolean updateWorkStatusJson(String workStatusJson) {
        if (TextUtils.isEmpty(workStatusJson)) {
            return true;
        }
        SQLiteDatabase db = CacheDatabase.getInstance().getSQLiteDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("workStatusJson", workStatusJson);
            // The handle is cast through Object so it can be tested against the platform
            // SQLiteDatabase. That case goes through NBSSQLiteInstrumentation; otherwise the
            // handle's own update runs, with the same table, values and clause.
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                // Matches rows other than 'XT-10000' whose status has its lowest bit set, whose
                // sychFlag is 1 and whose workStatusJson is null or empty, so people who already
                // hold a status keep it.
                db.update("PersonCacheItem", values, "personId != 'XT-10000' and ((status)&1)==1 and sychFlag=1 and (workStatusJson is null or workStatusJson = '')", null);
            } else {
                NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, "PersonCacheItem", values, "personId != 'XT-10000' and ((status)&1)==1 and sychFlag=1 and (workStatusJson is null or workStatusJson = '')", null);
            }
            // Marking success commits the update at endTransaction. An exception skips this line,
            // so endTransaction in finally rolls the update back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                // inTransaction is checked so endTransaction is not called when beginTransaction
                // itself failed. Errors while ending are swallowed so they cannot replace the
                // return value.
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    /**
     * Sends lastUpdateTime and type to the server, but on success saves statusTime as the last
     * update time.
     */
    public void syncUserStatus(long statusTime, long lastUpdateTime, String type) {
        // Returns at once while an earlier sync has not delivered its result; only the result
        // consumer below clears the flag.
        if (syncing.get()) return;
        syncing.set(true);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                GetUserStatusRequest request = new GetUserStatusRequest(null);
                request.setLastUpdateTime(lastUpdateTime);
                request.setType(type);
                Response response = NetworkManager.getInstance().performRequest(request);
                // Stays false when the request fails, when the list is empty or when the system
                // entry has no JSON. In those cases no time is saved and no event is posted.
                boolean result = false;
                if (response != null && response.isSuccess()) {
                    List<StatusInfo> statusList = (List<StatusInfo>) response.getResult();
                    if (statusList != null && !statusList.isEmpty()) {
                        // With the system entry, only blank statuses are filled and the rest of
                        // the list is not saved.
                        if (isSystemStatus(statusList)) {
                            StatusInfo statusInfo = statusList.get(0);
                            if (statusInfo != null && !TextUtils.isEmpty(statusInfo.getJsonObject())) {
                                result = updateWorkStatusJson(statusInfo.getJsonObject());
                            }
                        } else {
                            result = saveStatusList(statusList);
                        }
                    }
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        // The flag is cleared before the result is read, so a failed sync also
                        // lets the next one start.
                        syncing.set(false);
                        if (result) {
                            // Advancing the saved time only on success leaves it unchanged after a
                            // failed sync.
                            UserPrefs.setStatusLastUpdateTime(statusTime);
                            BusProvider.post(new WorkStatusChangedEvent());
                        }
                    }
                });
    }

    /**
     * Refreshes one person's status in the background and reports nothing to the caller. Empty ids
     * and ids ending in AppConfig.extSuffix make no request.
     */
    public void fetchOneUserStatus(final String personId) {
        if (TextUtils.isEmpty(personId)) {
            return;
        }
        if (personId.endsWith(AppConfig.extSuffix)) {
            return;
        }
        RxHelper.subscribeAndForget(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                GetOneUserStatusRequest request = new GetOneUserStatusRequest(null);
                request.setPersonIds(personId);
                Response response = NetworkManager.getInstance().performRequest(request);
                if (response != null && response.isSuccess()) {
                    List<StatusInfo> statusList = (List<StatusInfo>) response.getResult();
                    if (statusList != null && !statusList.isEmpty()) {
                        // The return value of saveStatusList is ignored here, so a failed write
                        // goes unreported.
                        saveStatusList(statusList);
                    }
                }
            }
        });
    }

    /**
     * Works like fetchOneUserStatus but reports to onNext. For an empty id, or an id ending in
     * AppConfig.extSuffix, it returns without ever calling onNext.
     */
    public void fetchOneUserStatusAsync(final String personId, Consumer<Boolean> onNext) {
        if (TextUtils.isEmpty(personId)) {
            return;
        }
        if (personId.endsWith(AppConfig.extSuffix)) {
            return;
        }
        RxHelper.subscribe(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                GetOneUserStatusRequest request = new GetOneUserStatusRequest(null);
                request.setPersonIds(personId);
                Response response = NetworkManager.getInstance().performRequest(request);
                boolean result = false;
                if (response != null && response.isSuccess()) {
                    List<StatusInfo> statusList = (List<StatusInfo>) response.getResult();
                    if (statusList != null && !statusList.isEmpty()) {
                        saveStatusList(statusList);
                        // Becomes true once the server returned at least one status, even if
                        // saveStatusList reported a failed write.
                        result = true;
                    }
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        }, onNext);
    }

    /**
     * Writes each status JSON into that person's existing row, all in one transaction, so any
     * exception rolls every row back and returns false. A null or empty list counts as success.
     * Rows are only updated and never inserted, so a person with no cached row is skipped.
     */
    public boolean saveStatusList(List<StatusInfo> statusList) {
        if (statusList == null || statusList.isEmpty()) {
            return true;
        }
        SQLiteDatabase dbExecucor = CacheDatabase.getInstance().getSQLiteDatabase();
        try {
            dbExecucor.beginTransaction();
            for (StatusInfo statusInfo : statusList) {
                // The current user's in-memory copy changes before the database write, so it keeps
                // the new JSON even if the transaction is later rolled back.
                if (TextUtils.equals(statusInfo.getPersonId(), Me.get().id)) {
                    Me.get().setWorkStatusJson(statusInfo.getJsonObject());
                }
                ContentValues values = new ContentValues();
                values.put("personId", statusInfo.getPersonId());
                values.put("workStatusJson", statusInfo.getJsonObject());
                String[] whereargs = new String[]{statusInfo.getPersonId()};
                if (!((Object) dbExecucor instanceof android.database.sqlite.SQLiteDatabase)) {
                    dbExecucor.update("PersonCacheItem", values, "personId = ?", whereargs);
                } else {
                    NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) dbExecucor, "PersonCacheItem", values, "personId = ?", whereargs);
                }
            }
            dbExecucor.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (dbExecucor != null && dbExecucor.inTransaction()) {
                    dbExecucor.endTransaction();
                }
            } catch (Exception ignored) {
            }
        }

        return true;
    }
}
