/*
 * Keeps device ids in an encrypted JSON map file in a directory on external storage, with access
 * coordinated through an exclusive lock on a separate lock file. Callers must first call
 * lockAndLoad, which locks and reads the map into memory. getId and putId then only touch that
 * in-memory copy. Finally saveAndRelease encrypts and writes the copy back, then unlocks. A
 * FileObserver on the directory reports deletion or moving of the map file, or of the directory
 * itself, to a registered listener.
 */
package com.garsadex.ssl.common;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.service.utils.Common;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @comment External storage implementation for device id storage.
 * <br>All operations are done under a file lock,
 * and the json file stored in /sdcard/.garsadex/ is encrypted.
 */
public class SharedDeviceIdStorage implements IDeviceIdStorage {
    private final static String GARSADEX_SHARED_DIR        = ".garsadex";
    private final static String LOCK_FILE_NAME            = ".lock";
    private final static String MAP_FILE_NAME             = "1958DD0946ABCD8ACB5E24D929F26CAB.db";

    private final static String TAG     = "SharedDeviceIdStorage";

    /**
     * @comment Crypto key used to encrypt and decrypt map file.
     * NOTE: Old data cannot be decrypted if you change this key.
     */
    private final static String CRYPTO_KEY                = "CRYPTO_KEY_PLACEHOLDER";


    private final File mMapFile;
    private final File mLockFile;
    /**
     * In-memory map; null until lockAndLoad, and kept after saveAndRelease.
     */
    private JSONObject mCachedMap;
    private FileOutputStream mLockOutputStream;
    private FileLock mLock;

    private FileObserver mFileObserver;
    private ContentChangedListener mListener;

    private static <T> T checkNotNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException("" + message);
        }
        return obj;
    }

    private SharedDeviceIdStorage(File mapFile, File lockFile) {
        mMapFile = mapFile;
        mLockFile = lockFile;
    }

    /**
     * Returns null when external storage is not mounted or the directory cannot be made; the
     * context argument is not used.
     */
    public static SharedDeviceIdStorage create(Context context) {
        File sharedDir = createSharedDir();
        if (sharedDir == null) {
            return null;
        }

        return new SharedDeviceIdStorage(new File(sharedDir, MAP_FILE_NAME),
                             new File(sharedDir, LOCK_FILE_NAME));
    }

    private static File createSharedDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.error(TAG, "sdcard not mounted");
            return null;
        }

        File dir = new File(Environment.getExternalStorageDirectory(), GARSADEX_SHARED_DIR);
        // A plain file occupying the directory name is removed so mkdir can create the directory.
        if (dir.isFile()) {
            dir.delete();
        }
        // mkdir returns false when the directory already exists, so the isDirectory check lets an
        // existing directory through.
        if (!dir.mkdir() && !dir.isDirectory()) {
            Log.error(TAG, "create shared directory failed");
            return null;
        }
        return dir;
    }

    private static String getKey(IdType type) {
        // Only ANDROID_ID has a JSON key; any other type throws IllegalArgumentException.
        switch (type) {
            case ANDROID_ID:
                return "android_id";
            default:
                throw new IllegalArgumentException("Unhandled id type: " + type);
        }
    }

    private JSONObject loadMap() {
        final String content = readFileContent(mMapFile);
        Log.debug(TAG, "content="+content);
        // A missing or unreadable file gives null from readFileContent. Like empty or malformed
        // content, that starts an empty map, so the next save replaces the old file.
        if (TextUtils.isEmpty(content)) {
            return new JSONObject();
        }

        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            Log.error(TAG, "create json failed", e);
            return new JSONObject();
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    private static String readFileContent(File file) {
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream(2048);
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at end of file; the buffer is never empty, so 0 does not occur.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            // Decryption uses the same fixed key that saveFileContent encrypts with.
            return Common.decrypt(outputStream.toByteArray(), CRYPTO_KEY);
        } catch (IOException e) {
            Log.error(TAG, "readFileContent failed: " + file.getAbsolutePath(), e);
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }

        return null;
    }

    private static void saveFileContent(File file, String content) {
        FileOutputStream outputStream = null;
        try {
            // Opening without append truncates the file, so each save replaces the whole map.
            outputStream = new FileOutputStream(file);
            outputStream.write(Common.encrypt(content, CRYPTO_KEY));
            // Syncs the data to disk before the caller releases the lock, so another process that
            // locks next reads the complete file.
            outputStream.getFD().sync();
        } catch (IOException e) {
            Log.error(TAG, "saveFileContent failed: " + file.getAbsolutePath(), e);
        } finally {
            closeQuietly(outputStream);
        }
    }

    @Override
    public String getId(IdType type) {
        checkNotNull(mCachedMap, "MUST call lockAndLoad first");
        final String key = getKey(type);
        // Returns null when the map has no entry for the key.
        return mCachedMap.optString(key, null);
    }

    @Override
    public void lockAndLoad() {
        // A second call while holding the lock returns without reloading, keeping any unsaved
        // putId changes.
        if (mLock != null) {
            Log.warn(TAG, "locked before, reentrant");
            return;
        }

        try {
            mLockOutputStream = new FileOutputStream(mLockFile);
            // FileChannel.lock blocks until no other process holds the lock on this file.
            mLock = mLockOutputStream.getChannel().lock();
        } catch (IOException e) {
            Log.error(TAG, "lock failed", e);
            closeQuietly(mLockOutputStream);
            mLockOutputStream = null;
        }

        // The map is loaded even when locking failed, so in that case reading and later saving go
        // ahead without the lock.
        mCachedMap = loadMap();
    }

    @Override
    public void putId(IdType type, String id) {
        checkNotNull(mCachedMap, "MUST call lockAndLoad first");
        final String key = getKey(type);
        try {
            // Failures are logged and not thrown, so the caller cannot tell a failed put from a
            // successful one.
            mCachedMap.put(key, id);
        } catch (Exception e) {
            Log.error(TAG, "put value to json failed", e);
        }
    }

    @Override
    public void registerContentChangedListener(final ContentChangedListener listener) {
        // Registering again stops the old observer, so only the last listener is notified.
        if (mFileObserver != null) {
            mFileObserver.stopWatching();
        }

        mListener = listener;
        // Watches the parent directory. MOVE_SELF and DELETE_SELF refer to the directory itself,
        // while DELETE and MOVED_FROM refer to an entry in it, named by path.
        mFileObserver = new FileObserver(mMapFile.getParent(), FileObserver.MOVE_SELF | FileObserver.DELETE_SELF
           | FileObserver.DELETE | FileObserver.MOVED_FROM) {
            @Override
            public void onEvent(int event, @Nullable String path) {
                Log.info(TAG, "event=0x" + Integer.toHexString(event)
                + ", path=" + path);

                if ((event & (FileObserver.MOVE_SELF | FileObserver.DELETE_SELF
                        | FileObserver.DELETE | FileObserver.MOVED_FROM)) == 0) {
                    return;
                }
                // entries removed from the directory only matter when they are the map file
                if (((event & FileObserver.DELETE) != 0 || (event & FileObserver.MOVED_FROM) != 0)
                        && !MAP_FILE_NAME.equals(path)) {
                    return;
                }

                // Recreates the directory if the event removed it, so later saves have somewhere
                // to write; if that fails, the listener is not told.
                if (createSharedDir() == null) {
                    Log.error(TAG, "map file deleted but create shared dir failed");
                    return;
                }

                // Watching is paused while the listener runs, so events it causes are not
                // delivered. startWatching then registers the watch again by path, which picks up
                // a recreated directory.
                stopWatching();
                if (mListener != null) {
                    mListener.onContentChanged(SharedDeviceIdStorage.this);
                }
                startWatching();
            }
        };
        mFileObserver.startWatching();
    }

    @Override
    public void saveAndRelease() {
        // The cached map is written even when the lock was not obtained.
        if (mCachedMap != null) {
            saveFileContent(mMapFile, mCachedMap.toString());
        }

        if (mLock != null) {
            try {
                mLock.release();
            } catch (IOException e) {
                Log.error(TAG, "release lock failed", e);
            } finally {
                closeQuietly(mLockOutputStream);
            }
        }

        // Cleared whether or not release succeeded, so a later lockAndLoad tries to lock again.
        mLock = null;
        mLockOutputStream = null;
    }
}
