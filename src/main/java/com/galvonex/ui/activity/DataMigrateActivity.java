/*
 * Runs a schema migration of the person cache table in two databases behind a progress screen,
 * then hands off to StartActivity. onCreate binds the views and calls startMigration. That method
 * animates the bar from 0 toward 75 on the main thread while a single background thread runs
 * upgradeEncryptedDb and then upgradePlainDb. Each upgrade sets its own success flag. When both
 * flags are true, the bar animates on to 100 and the end of that animation calls finishMigration;
 * otherwise the person cache is reset and finishMigration is called at once. finishMigration logs
 * out on failure, then forwards the stored nextIntent to StartActivity and finishes, and the back
 * key is swallowed throughout.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.LogoutHelper;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.SyncLog;
import com.galvonex.utils.PersonCacheMigrator;

import app.database.CacheDatabase;
import app.database.PersonDbUpgrader;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.concurrent.Executors;

/**
 * 启动时检查外部库和加密库的人员表是否有 sortLetter 字段, 没有则进行升级
 * <p>
 * 升级失败时退出登录
 */
@NBSInstrumented
public class DataMigrateActivity extends KDBaseActivity {

    private static final String logTag = DataMigrateActivity.class.getSimpleName();
    private TextView progressText;
    private ProgressBar progressBar;
    private ValueAnimator progressAnimator;
    /**
     * Each upgrader is created anew at the start of its upgrade method and is only used inside
     * that method.
     */
    private PersonDbUpgrader plainUpgrader;
    private PersonDbUpgrader encryptedUpgrader;
    /**
     * Both flags start false and are set to true by a completed onUpgrade call, or when the
     * sortLetter column already exists.
     * finishMigration logs out unless both are true.
     */
    private boolean encryptedDbUpgraded;
    private boolean plainDbUpgraded;

    /**
     * Created lazily by getProgressListener and reused, so the same listener instance drives both
     * animation segments.
     */
    private ValueAnimator.AnimatorUpdateListener progressListener;

    /**
     * Returns the one cached listener on every call, so after removeAllUpdateListeners in
     * startMigration the identical listener can be re-added for the final segment.
     */
    private ValueAnimator.AnimatorUpdateListener getProgressListener() {
        if (progressListener == null) {
            progressListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ofInt animators yield boxed Integer values, so the cast is safe; the value
                    // stays within 0..100 across both segments.
                    int progress = (int) animation.getAnimatedValue();
                    progressBar.setProgress(progress);
                    updateProgressText();
                }
            };
        }
        return progressListener;
    }

    private void initViews() {
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        // With a max of 100 the bar's progress value is already a percentage, which
        // updateProgressText relies on.
        progressBar.setMax(100);
        progressBar.setProgress(0);
    }

    /**
     * 打开迁移页面, 迁移结束后把 nextIntent 交给 StartActivity
     */
    public static void launch(@Nullable Intent nextIntent) {
        Intent intent = new Intent(MelvenixApplication.getAppContext(), DataMigrateActivity.class);
        // The extra is only put when non-null; finishMigration reads it back under the same key
        // and gets null when it was never set.
        if (nextIntent != null) {
            intent.putExtra("nextIntent", nextIntent);
        }
        // The application context is not an activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TASK, available from API 11, removes the task's existing activities so this screen
        // starts as the only one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        MelvenixApplication.getAppContext().startActivity(intent);
    }

    private void startMigration() {
        // First segment runs 0 to 75 over 10 s with ease-in/out while the database work runs; if
        // the work takes longer, the bar holds at 75.
        progressAnimator = ValueAnimator.ofInt(0, 75);
        progressAnimator.setDuration(10000L);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.addUpdateListener(getProgressListener());
        progressAnimator.start();
        // The upgrades run in order on a new single-thread executor, encrypted database first. The
        // second still runs if the first fails, because each method catches its own exceptions.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                upgradeEncryptedDb();
                upgradePlainDb();
                // Migration counts as successful only when both flags are true; one false flag
                // sends control to the reset-and-logout path.
                boolean upgradeSuccess = encryptedDbUpgraded && plainDbUpgraded;
                if (upgradeSuccess) {
                    // The animator is driven on the main thread, so the final segment is set up by
                    // posting to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Continues from the current value, e.g. 60, so the second segment
                            // animates 60 to 100 over 2 s instead of jumping.
                            int progress = (int) progressAnimator.getAnimatedValue();
                            // Cancel and listener removal run before the end listener is added, so
                            // this cancel cannot trigger finishMigration; the cached update
                            // listener is then re-added.
                            progressAnimator.cancel();
                            progressAnimator.removeAllUpdateListeners();
                            progressAnimator.setIntValues(progress, 100);
                            progressAnimator.setDuration(2_000);
                            progressAnimator.setInterpolator(new AccelerateInterpolator());
                            progressAnimator.addUpdateListener(getProgressListener());
                            progressAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                // Only the end of the final segment triggers the hand-off, so on
                                // success the bar visibly reaches 100 first.
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    finishMigration();
                                }
                            });
                            progressAnimator.start();
                        }
                    });
                } else {
                    // 迁移失败, 重置人员缓存
                    PersonCacheMigrator.resetPersonCache();
                    // Failure skips the final animation and hands off straight away.
                    finishMigration();
                }
            }
        });
    }


    private void upgradePlainDb() {
        try {
            SyncLog.info(logTag, "开始升级外部库人员表数据");
            plainUpgrader = new PersonDbUpgrader();
            SQLiteDatabase sqliteDatabase = DatabaseManager.getHelper().getWritableDatabase();
            // The upgrade is needed only when PersonCacheItem lacks the sortLetter column. When
            // the column exists, nothing runs and plainDbUpgraded is set to true.
            boolean tableHasSortLetterColumn = PersonDbUpgrader.tableHasColumn(sqliteDatabase, "PersonCacheItem", "sortLetter");
            if (tableHasSortLetterColumn) {
                SyncLog.info(logTag, "外部库人员表数据sortLetter 字段，不用升级");
                plainDbUpgraded = true;
            } else {
                SyncLog.info(logTag, "外部库人员表数据没有sortLetter 字段，开始升级");
                // Column change and index creation share one transaction. setTransactionSuccessful
                // is reached only if both finish without an exception; otherwise endTransaction in
                // the finally block rolls everything back.
                DatabaseManager.getHelper().getWritableDatabase().beginTransaction();
                try {
                // The flag takes onUpgrade's return value, so a false return marks failure even
                // though the index is still created and the transaction committed.
                plainDbUpgraded = plainUpgrader.onUpgrade(
                        DatabaseManager.getHelper().getWritableDatabase(), 147, 183, true);
                SyncLog.info(logTag, "外部库人员表数据库升级数据表字段成功");
                SQLiteDatabase database = DatabaseManager.getHelper().getWritableDatabase();
                // The handle is cast through Object and checked against the platform
                // SQLiteDatabase type; only that type goes through the NBS execSQL wrapper,
                // anything else executes directly.
                if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
                    // Duplicate personId rows make this unique index fail, which throws into the
                    // catch block and rolls back the transaction.
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId);");
                } else {
                    database.execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId);");
                }
                SyncLog.info(logTag, "外部库人员表数据库升级数据表创建索引成功");
                DatabaseManager.getHelper().getWritableDatabase().setTransactionSuccessful();
                } finally {
                    DatabaseManager.getHelper().getWritableDatabase().endTransaction();
                }
            }
        } catch (Exception e) {
            // Any exception lands here, including one from the column check. The leftover
            // PersonCacheItem_tmp and PersonSortLetterCacheItem tables are dropped, IF EXISTS
            // making each drop a no-op when absent, and the flag is cleared.
            SyncLog.info(logTag, "外部库人员表数据库升级失败" + e.getMessage());
            SQLiteDatabase database = DatabaseManager.getHelper().getWritableDatabase();
            if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "DROP TABLE IF EXISTS PersonCacheItem_tmp");
            } else {
                database.execSQL("DROP TABLE IF EXISTS PersonCacheItem_tmp");
            }
            SQLiteDatabase databaseHelper = DatabaseManager.getHelper().getWritableDatabase();
            if ((Object) databaseHelper instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) databaseHelper, "DROP TABLE IF EXISTS PersonSortLetterCacheItem");
            } else {
                databaseHelper.execSQL("DROP TABLE IF EXISTS PersonSortLetterCacheItem");
            }
            plainDbUpgraded = false;
        }
    }

    private void upgradeEncryptedDb() {
        try {
            encryptedUpgrader = new PersonDbUpgrader();
            // Same flow as upgradePlainDb, but on CacheDatabase's handle, with the column test
            // written as a negation.
            boolean tableHasSortLetterColumn = PersonDbUpgrader.tableHasColumn(CacheDatabase.getInstance().getSQLiteDatabase(), "PersonCacheItem", "sortLetter");
            if (!tableHasSortLetterColumn) {
                SyncLog.info(logTag, "加密库人员表数据库版本少于2，需要升级数据表");
                // As in upgradePlainDb, onUpgrade and the index share one transaction, and only a
                // run without exceptions commits.
                CacheDatabase.getInstance().getSQLiteDatabase().beginTransaction();
                try {
                encryptedDbUpgraded = encryptedUpgrader.onUpgrade(
                        CacheDatabase.getInstance().getSQLiteDatabase(), 1, 4, false);
                SyncLog.info(logTag, "加密库人员表数据库升级数据表字段成功");
                SQLiteDatabase database = CacheDatabase.getInstance().getSQLiteDatabase();
                if ((Object) database instanceof android.database.sqlite.SQLiteDatabase) {
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId);");
                } else {
                    database.execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId);");
                }
                SyncLog.info(logTag, "加密库人员表数据库升级数据表创建索引成功");
                CacheDatabase.getInstance().getSQLiteDatabase().setTransactionSuccessful();
                } finally {
                    CacheDatabase.getInstance().getSQLiteDatabase().endTransaction();
                }
                // Logged after endTransaction, so it is reached only when nothing in the
                // transaction threw.
                SyncLog.info(logTag, "加密库人员表数据库升级数据表字段成功");
            } else {
                SyncLog.info(logTag, "加密库人员表数据库有sortLetter值，不需要升级数据表");
                encryptedDbUpgraded = true;
            }
        } catch (Exception e) {
            // Mirrors the plain-database cleanup: the temporary and sort-letter tables are dropped
            // if present and the encrypted flag is cleared.
            SyncLog.info(logTag, "加密库人员表数据库升级失败" + e.getMessage());
            SQLiteDatabase databaseHelper = CacheDatabase.getInstance().getSQLiteDatabase();
            if ((Object) databaseHelper instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) databaseHelper, "DROP TABLE IF EXISTS PersonCacheItem_tmp");
            } else {
                databaseHelper.execSQL("DROP TABLE IF EXISTS PersonCacheItem_tmp");
            }
            SQLiteDatabase databaseHelper1 = CacheDatabase.getInstance().getSQLiteDatabase();
            if ((Object) databaseHelper1 instanceof android.database.sqlite.SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) databaseHelper1, "DROP TABLE IF EXISTS PersonSortLetterCacheItem");
            } else {
                databaseHelper1.execSQL("DROP TABLE IF EXISTS PersonSortLetterCacheItem");
            }
            encryptedDbUpgraded = false;
        }
    }

    private void updateProgressText() {
        // Called on every animation frame. Since the max is 100, the percent equals the progress:
        // 42 gives 4200 / 100 = 42, shown as （42%）.
        int progress = progressBar.getProgress();
        int percent = progress * 100 / 100;
        progressText.setText("（" + percent + "%）");
        progressText.setVisibility(View.VISIBLE);
    }

    private void finishMigration() {
        // The outcome depends only on the two flags; any false flag logs the user out before the
        // hand-off.
        if (encryptedDbUpgraded && plainDbUpgraded) {
            SyncLog.info(logTag, "数据库升级成功");
        } else {
            SyncLog.info(logTag, "数据库升级失败，退出登录");
        }

        if (!encryptedDbUpgraded || !plainDbUpgraded) {
            LogoutHelper.logout(this);
        }
        // Null when launch received no nextIntent; it is passed to launchStart either way.
        Intent nextIntent = getIntent().getParcelableExtra("nextIntent");
        StartActivity.launchStart(nextIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(DataMigrateActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout and views must be bound before startMigration, whose animator writes to
        // progressBar and progressText.
        setContentView(R.layout.act_data_migrate);
        initViews();
        startMigration();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Stops the animator and drops its listeners, so no further frame updates reach the views
        // after destruction.
        super.onDestroy();
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, DataMigrateActivity.class.getName());
        // Returning true consumes the back key, so it neither finishes the activity nor reaches
        // onBackPressed, which is empty too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets its super call with NBS begin and end hooks that name
        // this class.
        NBSAppInstrumentation.activityRestartBeginIns(DataMigrateActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DataMigrateActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DataMigrateActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DataMigrateActivity.class.getName());
        super.onStop();
    }
}
