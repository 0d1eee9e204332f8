/*
 * Makes sure the PersonCacheItem tables in two databases have the PersonCacheItem_PID index. The
 * internal table is reached through CacheDatabase and the external one through PersonDbOperations.
 * For each database, a lookup in sqlite_master decides whether work is needed. If it is, duplicate
 * rows per personId are deleted first and PersonCacheDao2.createPersonIndex then builds the index.
 * checkAndCreateIndex runs the internal pass and then the external pass on the io scheduler, and
 * reports to an IndexCheckCallback on the main thread. The class is used through a lazily created
 * shared instance.
 */
package com.galvonex.contact.extperson;

import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.dao.PersonCacheDao2;
import com.dornemex.eas.eclite.ui.utils.CloseUtils;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.Logger;

import app.database.CacheDatabase;
import app.database.DbOperations;
import app.database.PersonDbOperations;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 1、判断内部人员表是否创建了 PersonCacheItem_PID 索引，如果没有就先进行去重及创建索引
 * 2、判断外部人员表是否创建了 PersonCacheItem_PID 索引，如果没有就先进行去重及创建索引
 */
public class ContactIndexChecker {
    /**
     * Set on the first getInstance call. The class keeps no other state.
     */
    private static ContactIndexChecker instance;

    /**
     * Returns true when the cache database has no index named PersonCacheItem_PID, which means the
     * dedupe and index steps should run. A failed query returns false, so that database is left
     * alone.
     */
    private boolean hasInternalIndex(){
        SQLiteDatabase database = CacheDatabase.getInstance().getSQLiteDatabase();
        Cursor cursor = null;
        boolean shouldOperate = false;
        try {
            cursor = database.query("sqlite_master", null, "type = 'index' and name = 'PersonCacheItem_PID'", null, null, null, null);
            // Zero matching rows means the index is absent, so shouldOperate becomes true.
            shouldOperate = cursor.getCount() <= 0;
        } catch (Exception e){
            Logger.info("DBIndexUploadChecker","判断内部索引存在抛错..." + e.getMessage());
            shouldOperate = false;
        } finally {
            // Runs in finally so the cursor is released whether the query succeeded or threw.
            CloseUtils.closeCursor(cursor);
        }
        return shouldOperate;
    }

    /**
     * Same sqlite_master lookup as hasInternalIndex, but run through PersonDbOperations. True
     * again means the index is missing, and a thrown query yields false.
     */
    private boolean hasExternalIndex(){
        Cursor cursor = null;
        boolean shouldOperate = false;
        try {
            cursor = PersonDbOperations.getInstance().query("sqlite_master", null, "type = 'index' and name = 'PersonCacheItem_PID'", null, null, null, null);
            shouldOperate = cursor.getCount() <= 0;
        } catch (Exception e){
            Logger.info("DBIndexUploadChecker","判断外部索引存在抛错..." + e.getMessage());
            shouldOperate = false;
        } finally {
            CloseUtils.closeCursor(cursor);
        }
        return shouldOperate;
    }

    private ContactIndexChecker(){}

    public static ContactIndexChecker getInstance(){
        if (instance == null) {
            synchronized (ContactIndexChecker.class){
                instance = new ContactIndexChecker();
            }
        }
        return instance;
    }

    /**
     * Keeps only the row with the highest rowid for each personId and deletes the rest. For
     * example, rowids 3, 7 and 9 sharing one personId leave only rowid 9. Rows with a null
     * personId form one group in SQLite, so only the last of them survives.
     */
    private void removeDuplicates(DbOperations dbOperations){
        try {
            Logger.info("DBIndexUploadChecker","开始更新...");
            // An Android framework SQLiteDatabase goes through NBSSQLiteInstrumentation.execSQL.
            // Any other DbOperations runs the same delete statement directly.
            if ((Object) dbOperations instanceof android.database.sqlite.SQLiteDatabase){
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) dbOperations,
                        "delete from PersonCacheItem where PersonCacheItem.rowid not in(select max(PersonCacheItem.rowid) from PersonCacheItem group by personId)");
            } else {
                dbOperations.execSQL("delete from PersonCacheItem where PersonCacheItem.rowid not in(select max(PersonCacheItem.rowid) from PersonCacheItem group by personId)");
            }
            Logger.info("DBIndexUploadChecker","删除结束...");
        } catch (Exception e){

        }
    }

    /**
     * Receives true when the Rx flow completed, false when its error path ran.
     */
    public interface IndexCheckCallback{
        void onResult(boolean check);
    }

    /**
     * Runs on an RxJava io-style scheduler and calls back on the main thread with true, or with
     * false if the check or index creation throws.
     */
    public void checkAndCreateIndex(final IndexCheckCallback callback){
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Logger.info("DBIndexUploadChecker", "判断内部人员表是否有索引");
                // True here means the index is missing. Duplicates are removed before the index is
                // built, and both steps use the CacheDatabase instance.
                if (hasInternalIndex()) {
                    //不存在索引，需要进行去重,然后创建索引
                    Logger.info("DBIndexUploadChecker", "判断内部人员表是没有索引，需要更新,,,");

                    Logger.info("DBIndexUploadChecker", "开始清除重复人员数据");
                    removeDuplicates(CacheDatabase.getInstance());
                    Logger.info("DBIndexUploadChecker", "清除完毕，开始创建索引");
                    PersonCacheDao2.createPersonIndex(CacheDatabase.getInstance().getSQLiteDatabase());
                    Logger.info("DBIndexUploadChecker", "创建索引成功");
                    Logger.info("DBIndexUploadChecker", "流程結束");
                } else {
                    Logger.info("DBIndexUploadChecker", "判断内部人员表是有索引");
                }

                // The external pass dedupes through PersonDbOperations but builds the index on the
                // writable database from DatabaseManager.getHelper().
                if (hasExternalIndex()){
                    Logger.info("DBIndexUploadChecker", "判断外部人员表是没有索引，需要更新,,,");

                    Logger.info("DBIndexUploadChecker", "开始清除重复人员数据");
                    removeDuplicates(PersonDbOperations.getInstance());
                    Logger.info("DBIndexUploadChecker", "清除完毕，开始创建索引");
                    PersonCacheDao2.createPersonIndex(DatabaseManager.getHelper().getWritableDatabase());
                    Logger.info("DBIndexUploadChecker", "创建索引成功");
                    Logger.info("DBIndexUploadChecker", "流程結束");
                }else {
                    Logger.info("DBIndexUploadChecker", "判断外部人员表是有索引");
                }

                // Emitted once both passes have finished. The success consumer does not read the
                // value and always reports true.
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>(){
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Reached when an unguarded call such as createPersonIndex throws inside
                // subscribe. A throw during the internal pass also skips the whole external pass.
                Logger.info("DBIndexUploadChecker", "创建索引抛错..." + throwable.getMessage());
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }
}
