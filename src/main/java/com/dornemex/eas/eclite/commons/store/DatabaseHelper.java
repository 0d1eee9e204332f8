/*
 * Opens and caches one WCDB SQLiteDatabase for a file in a given directory, creating the directory
 * and file when they are missing, in place of the base helper's own opening. getWritableDatabase
 * opens the file, runs onCreate or onUpgrade in a transaction when the stored version differs, and
 * replaces the cached database on success. getReadableDatabase returns the cache or tries the
 * writable path first, then falls back to a second open that requires the version to match
 * already. The opening flag makes close and both getters throw while an open is in progress, and
 * all three are synchronized on the helper.
 */
package com.dornemex.eas.eclite.commons.store;

import android.content.Context;

import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteException;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.aldemex.melvenix.client.R;

import java.io.File;
import java.io.IOException;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * A single cached handle shared by both getters and close; the writable getter closes the
     * previous handle when it replaces it.
     */
    private SQLiteDatabase database = null;
    private boolean opening = false;
    private final SQLiteDatabase.CursorFactory cursorFactory;
    private final String directory;
    private final String databaseName;
    private final int version;
    
    
    public DatabaseHelper(Context context, String path, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // A new file reports version 0, which triggers onCreate, so the target version must be at
        // least 1.
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }
        this.directory = path;
        this.databaseName = name;
        this.cursorFactory = factory;
        this.version = version;
    }

    public File getOrCreateFile(String parentDir, String childFile) {
        // A blank or null parentDir gives an empty directory name, and non-blank names are
        // trimmed. Failures of mkdirs or createNewFile are not reported to the caller, and the
        // File is returned either way.
        String dir = "";
        if (!StringUtils.isBlank(parentDir))
            dir = parentDir.trim();
        File parent = new File(dir);
        File file = new File(parent.getPath(), childFile);

        if (!parent.exists())
            parent.mkdirs();
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    @Override
    public synchronized void close() {

        if (opening) {
            throw new IllegalStateException("Closed during onCameraInitialized");
        }

        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // The cached handle is returned even if it is read-only.
        if (database != null && database.isOpen()) {
            return database; // The database is already open for business
        }

        if (opening) {
            throw new IllegalStateException(AppUtils.getString2(R.string.db_has_been_occupied_by_readable)); // getReadableDb called recursively
        }

        SQLiteDatabase db = null;
        try {
            // The writable open is tried first, so on success a readable caller gets the writable
            // handle.
            db = getWritableDatabase();
            database = db;
        } catch (Exception ex) {
            try {
                opening = true;
                String path = getOrCreateFile(directory, databaseName).getPath();
                db = SQLiteDatabase.openDatabase(path, cursorFactory, 1);
                db.disableWriteAheadLogging();
                // The fallback never creates or upgrades, so a version mismatch is turned into an
                // SQLiteException.
                if (db.getVersion() != version) {
                    throw new SQLiteException(AppUtils.getString2(R.string.tips_can_not_db) + db.getVersion() + " to "  + version + ": " + path); // can't downgrade readable DB
                }
                onOpen(db);
                database = db;
            } catch (SQLiteException e) {
                opening = false;
            } finally {
                opening = false;
                // Any handle that was not adopted into database is closed here.
                if (db != null && db != database) {
                    db.close();
                }
            }
        }
        return database;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database != null && database.isOpen() && !database.isReadOnly()) {
            return database; // The database is already open for business
        }

        if (opening) {
            throw new IllegalStateException(AppUtils.getString2(R.string.db_has_been_occupied)); // getWritableDb called recursively
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            opening = true;

            if (databaseName == null) {
                db = SQLiteDatabase.create(null);
            } else {
                final String path = getOrCreateFile(directory, databaseName).getPath();
                db = SQLiteDatabase.openOrCreateDatabase(path, cursorFactory);
            }

            db.disableWriteAheadLogging();

            // This local shadows the field, so the target is read as this.version. Any difference,
            // higher or lower, goes to onUpgrade unless the file reports 0.
            int version = db.getVersion();
            if (version != this.version) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, version, this.version);
                    }
                    // setVersion sits inside the transaction, so if onCreate or onUpgrade throws,
                    // the transaction ends unsuccessful and the stored version is unchanged for
                    // the next open.
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                    
                } finally {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                    }
                }
            }
            onOpen(db);
            success = true;
        } finally {
            // On success the old cached handle is closed before the swap; on failure the new
            // handle is closed and the exception propagates.
            opening = false;
            if (success) {
                if (database != null) {
                    try {
                        database.close();
                    } catch (Exception e) {
                    }
                }
                database = db;
            } else {
                if (db != null) {
                    db.close();
                }
            }
        }
        return database;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {}

}
