/*
 * Keeps the media content provider in step with files on storage, doing the work on one background
 * handler thread. A request arrives in one of three ways: startScan starts the service with an
 * intent, a bound client calls scan through the binder, or scanExternalStorage is called. Each
 * request becomes a Message whose Bundle holds "dir_path" and, optionally, a "listener" binder.
 * ScanMessageCallback builds a fresh PathIndexer for each message. The indexer first prunes the
 * image, video, audio and files tables, remembering the row id of every path that still exists,
 * and then walks the requested path, updating remembered rows and inserting new ones. scanPath
 * inserts one file at once on the caller's thread and does not use that index.
 */
package com.gardatia.sandbox.controller.model.media.scan;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.model.media.MediaPathUtils;
import com.gardatia.sandbox.controller.model.media.MediaTypeChecker;
import com.gardatia.sandbox.controller.model.media.MediaUris;
import com.gardatia.sandbox.controller.ntv.NativeCore;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.wrapper.binder.media.MediaScanService;
import com.gardatia.wrapper.binder.media.MediaScannerListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MediaScannerService extends Service {
    private static final String TAG = "MediaScannerService";

    /**
     * getScanHandler creates this thread and handler on first use, and every caller shares them,
     * so queued scans run one after another on this single thread.
     */
    private static HandlerThread scanThread;
    private static Handler scanHandler;

    /**
     * Holds the path index for one scan request. ScanMessageCallback makes a new instance per
     * message, so the ids gathered by scanAllStorage serve only the scanDirectory call that
     * follows on the same instance.
     */
    private static class PathIndexer {
        /**
         * Maps each MediaColumns.DATA path still on disk to its row _ID. removeStaleEntries fills
         * it and updateOrInsertMedia reads it; if a path appears in several tables, the last table
         * read wins.
         */
        private Map<String, Integer> pathIdMap = new HashMap<>();

        /**
         * Reads every row of one table. Rows with a null path are skipped, rows whose file no
         * longer exists are deleted by path, and the rest go into pathIdMap. A throw ends the pass
         * for this table only and keeps the rows already handled, and the cursor is closed in
         * every case.
         */
        private void removeStaleEntries(Context context, Uri uri) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor == null) {
                    return;
                }

                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaColumns.DATA));
                    if (path == null) {
                        continue;
                    }

                    if (!NativeCore.fileExist(path)) {
                        // Deletes by the DATA value rather than by id, so rows in this table that
                        // share the path are removed together.
                        context.getContentResolver().delete(uri, MediaColumns.DATA + "=?", new String[]{path});
                    } else {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaColumns._ID));
                        pathIdMap.put(path, id);
                    }
                }
            } catch (Throwable e) {
                UUSandboxLog.e(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /**
         * A known path has its date and size refreshed in place, while an unknown one is typed by
         * mime type and inserted. Either way the result is the row's content Uri, or null if the
         * provider call threw.
         */
        private Uri updateOrInsertMedia(Context context, String path) {
            if (pathIdMap.containsKey(path)) {
                UUSandboxLog.e(TAG, "doScan insertIsolateMedia update path " + path);
                return updateMedia(context, path, pathIdMap.get(path));
            } else {
                UUSandboxLog.e(TAG, "doScan insertIsolateMedia insert " + path);
                return scanAndInsert(context, path);
            }
        }

        /**
         * Errors from the update, the insert or the listener are logged and swallowed, so one bad
         * file does not stop the directory walk. The listener is still told when the Uri is null.
         */
        private void scanSinglePath(Context context, String path, MediaScannerListener listener) {
            try {
                Uri uri = updateOrInsertMedia(context, path);
                if (listener != null) {
                    listener.onScanCompleted(path, uri);
                }
            } catch (Throwable e) {
                UUSandboxLog.e(TAG, e);
            }
        }

        /**
         * Clears the index and then prunes the four tables. It must run before scanDirectory on
         * the same instance, or every file is treated as new and inserted.
         */
        public void scanAllStorage(Context context) {
            try {
                pathIdMap.clear();
                removeStaleEntries(context, MediaUris.ImagesUri.ExternalImagesUri.scanUri);
                removeStaleEntries(context, MediaUris.VideoUri.ExternalVideoUri.scanUri);
                removeStaleEntries(context, MediaUris.AudioUri.ExternalAudioUri.scanUri);
                removeStaleEntries(context, MediaUris.FilesUri.getContentUri("external"));
            } catch (Throwable e) {
                UUSandboxLog.e(TAG, e);
            }
        }

        /**
         * Walks depth first, building each child path as dirPath + separator + name.
         * Subdirectories recurse and files go to scanSinglePath. A path that is not a directory is
         * scanned as one file, so callers may pass either kind. Null or empty input does nothing.
         */
        public void scanDirectory(Context context, MediaScannerListener listener, String dirPath) {
            try {
                if (TextUtils.isEmpty(dirPath)) {
                    return;
                }

                if (NativeCore.isDirectory(dirPath)) {
                    UUSandboxLog.e(TAG, "doScan root path " + dirPath);
                    String[] files = NativeCore.listFile(dirPath);
                    // listFile returns null when the native listing fails, and that case ends this
                    // directory with nothing scanned.
                    if (files == null) {
                        return;
                    }

                    for (String file : files) {
                        String path = dirPath + File.separator + file;
                        // A ".nomedia" entry is not indexed itself, but its sibling files in the
                        // same folder are still scanned.
                        if (file.equals(".nomedia")) {
                            continue;
                        }

                        if (NativeCore.isDirectory(path)) {
                            scanDirectory(context, listener, path);
                        } else {
                            scanSinglePath(context, path, listener);
                        }
                    }
                } else {
                    scanSinglePath(context, dirPath, listener);
                }
            } catch (Throwable e) {
                UUSandboxLog.e(TAG, e);
            }
        }
    }

    /**
     * Builds a full row for a new file and returns the inserted row's Uri, or null if anything
     * throws. The native modify time is in milliseconds and is divided down to seconds, so
     * 1,700,000,123,456 becomes 1,700,000,123.
     */
    private static Uri insertMedia(Context context, String path, Uri uri, String mimeType) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaColumns.DATA, path);
            values.put(MediaColumns.MIME_TYPE, mimeType);

            // getFileLastModifyTime returns 0 when it fails, so an unreadable file gets 0 as both
            // dates.
            long dateSec = NativeCore.getFileLastModifyTime(path) / 1000;
            values.put(MediaColumns.DATE_ADDED, dateSec);
            values.put(MediaColumns.DATE_MODIFIED, dateSec);

            File file = new File(path);
            // File is used here only to split off the last path segment; getName does not touch
            // the disk.
            values.put(MediaColumns.DISPLAY_NAME, file.getName());

            long size = NativeCore.readSize(path);
            values.put(MediaColumns.SIZE, size);

            return context.getContentResolver().insert(uri, values);
        } catch (Throwable e) {
            UUSandboxLog.e(TAG, e);
        }
        return null;
    }

    /**
     * Refreshes only DATE_MODIFIED and SIZE of an existing row, selecting it by _ID in the table
     * picked from the file's current mime type. It returns that table's Uri with the id appended
     * (id 42 gives the images Uri plus /42), whatever row count the update reports.
     */
    private static Uri updateMedia(Context context, String path, int id) {
        try {
            ContentValues values = new ContentValues();
            long dateSec = NativeCore.getFileLastModifyTime(path) / 1000;
            values.put(MediaColumns.DATE_MODIFIED, dateSec);

            long size = NativeCore.readSize(path);
            values.put(MediaColumns.SIZE, size);

            String[] selection = new String[]{Integer.toString(id)};

            Object[] info = buildMediaInfo(path);
            Uri uri = (Uri) info[0];
            context.getContentResolver().update(uri, values, MediaColumns._ID + "=?", selection);
            return ContentUris.withAppendedId(uri, (long) id);
        } catch (Throwable e) {
            UUSandboxLog.e(TAG, e);
        }
        return null;
    }

    /**
     * Queues a scan of the whole primary external storage root with no listener. It returns at
     * once, and the scan runs later on the handler thread.
     */
    public static void scanExternalStorage() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("dir_path", Environment.getExternalStorageDirectory().getAbsolutePath());
            Message msg = new Message();
            msg.obj = bundle;
            getScanHandler().sendMessage(msg);
        } catch (Throwable e) {
            UUSandboxLog.e(TAG, e);
        }
    }

    // Returns {content uri for the file's media type, mime type}
    private static Object[] buildMediaInfo(String path) {
        // The mime type comes from the path, and MediaTypeChecker reduces it to a main type that
        // picks the table below.
        String mimeType = MediaPathUtils.getMimeType(path);
        int mainType = MediaTypeChecker.getMediaType(mimeType);

        Uri uri;
        if (MediaTypeChecker.isImage(mainType)) {
            uri = MediaUris.ImagesUri.ExternalImagesUri.scanUri;
        } else if (MediaTypeChecker.isVideo(mainType)) {
            uri = MediaUris.VideoUri.ExternalVideoUri.scanUri;
        } else if (MediaTypeChecker.isAudio(mainType)) {
            uri = MediaUris.AudioUri.ExternalAudioUri.scanUri;
        } else {
            // Any type other than image, video or audio, including an unrecognised one, goes to
            // the generic files table.
            uri = MediaUris.FilesUri.getContentUri("external");
        }
        return new Object[]{uri, mimeType};
    }

    /**
     * Does not look for an existing row for the path; PathIndexer does that lookup before it
     * chooses this method.
     */
    private static Uri scanAndInsert(Context context, String path) {
        Object[] info = buildMediaInfo(path);
        return insertMedia(context, path, (Uri) info[0], (String) info[1]);
    }

    /**
     * Runs on the scan thread for every queued message and ignores msg.what. Returning false lets
     * the base Handler.handleMessage run as well, and that method does nothing.
     */
    private static class ScanMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                Bundle bundle = (Bundle) msg.obj;
                // onStartCommand posts a null bundle when the intent has no extras, and such
                // messages stop here.
                if (bundle == null) {
                    return false;
                }

                String dirPath = bundle.getString("dir_path");

                MediaScannerListener listener = null;
                // The listener crosses processes as a raw IBinder in the bundle and is turned back
                // into the AIDL interface here. With no listener, the scan runs without callbacks.
                IBinder binder = bundle.getBinder("listener");
                if (binder != null) {
                    listener = MediaScannerListener.Stub.asInterface(binder);
                }

                // Because each message gets a new indexer, each request repeats the full prune of
                // all four tables before walking its own path.
                PathIndexer scanner = new PathIndexer();
                scanner.scanAllStorage(AppEnv.getContext());
                scanner.scanDirectory(AppEnv.getContext(), listener, dirPath);
            } catch (Throwable e) {
                UUSandboxLog.e(TAG, e);
            }
            return false;
        }
    }

    /**
     * Creates the thread and handler on the first call. It returns null only when that creation
     * throws.
     */
    public static Handler getScanHandler() {
        try {
            if (scanHandler == null) {
                scanThread = new HandlerThread("uu.media");
                scanThread.start();
                scanHandler = new Handler(scanThread.getLooper(), new ScanMessageCallback());
            }
            return scanHandler;
        } catch (Throwable e) {
            UUSandboxLog.e(TAG, e);
        }
        return null;
    }

    /**
     * Inserts a single file synchronously on the calling thread, using the app context. It skips
     * the stale-row pruning and the update branch, and returns null on failure.
     */
    public static Uri scanPath(String path) {
        try {
            return scanAndInsert(AppEnv.getContext(), path);
        } catch (Throwable e) {
            UUSandboxLog.e(TAG, e);
        }
        return null;
    }

    /**
     * onStartCommand forwards the intent's extras unchanged as the scan bundle, so the extra must
     * use the key "dir_path".
     */
    public static void startScan(Context context, String dirPath) {
        try {
            Intent intent = new Intent();
            intent.putExtra("dir_path", dirPath);
            intent.setClass(context, MediaScannerService.class);
            context.startService(intent);
        } catch (Throwable e) {
            UUSandboxLog.e(TAG, e);
        }
    }

    /**
     * Binder handed to bound clients. Both overloads ignore pkgName and only queue work, so the
     * call returns before scanning starts and results reach the caller only through the optional
     * listener.
     */
    private final MediaScanService.ScanServiceStub binder = new MediaScanService.ScanServiceStub() {
        @Override
        public void scan(String dirPath, String pkgName) {
            scan(dirPath, pkgName, null);
        }

        @Override
        public void scan(String dirPath, String pkgName, MediaScannerListener listener) {
            Bundle bundle = new Bundle();
            if (listener != null) {
                bundle.putBinder("listener", listener.asBinder());
            }
            bundle.putString("dir_path", dirPath);
            Message msg = new Message();
            msg.obj = bundle;
            getScanHandler().sendMessage(msg);
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent produces a message with a null obj, which the callback ignores.
        Bundle extraBundle = intent != null ? intent.getExtras() : null;
        Message msg = new Message();
        msg.obj = extraBundle;
        getScanHandler().sendMessage(msg);
        return super.onStartCommand(intent, flags, startId);
    }
}
