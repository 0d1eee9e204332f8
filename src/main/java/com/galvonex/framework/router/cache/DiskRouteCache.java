/*
 * Stores route cache byte arrays as files in one process-wide DiskLruCache directory. The first
 * getInstance call picks the directory and opens the cache. put writes a value through a
 * DiskLruCache editor, commits it and flushes the journal. remove deletes the entry by key. Both
 * methods report I/O failures only by printing the stack trace, and put returns false in that
 * case.
 */
package com.galvonex.framework.router.cache;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 路由缓存磁盘管理
 */
class DiskRouteCache implements RouteCacheStore {

    private static DiskRouteCache instance;
    private static Object lock = new Object();
    private DiskLruCache diskCache;

    /**
     * The context is used only while constructing; once an instance exists, later calls return it
     * and ignore their argument.
     */
    public static DiskRouteCache getInstance(Context context) {
        if(instance == null) {
            synchronized (lock) {
                instance = new DiskRouteCache(context);
            }
        }
        return instance;
    }

    private DiskRouteCache(Context context) {
        try {
            File directory = getCacheDirectory(context, "RouteDataDiskCache");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // App version 1 and one value file per key, so put always writes index 0. The limit is
            // 50 * 1024 * 1024 = 52,428,800 bytes, and past it DiskLruCache evicts the least
            // recently used entries.
            diskCache = DiskLruCache.open(directory, 1, 1, 50 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private InputStream toInputStream(byte[] data) {
        return new ByteArrayInputStream(data);
    }

    private File getCacheDirectory(Context context, String uniqueName) {
        File cacheDir;
        // The external cache is used when external storage is mounted or is built in (not
        // removable); otherwise the app's internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir.getPath() + File.separator + uniqueName);
    }

    /**
     * @see RouteCacheStore#put(String, RouteCacheStore.CacheEntry)
     */
    @Override
    public boolean put(@NonNull String key, @NonNull CacheEntry value) {
        if (value == null) return false;
        byte[] data = value.data;
        DiskLruCache.Editor editor = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // DiskLruCache returns null here while another edit of the same key is still open, and
            // that path ends in false.
            editor = diskCache.edit(key);
            // An editor that is not null but is returned early for empty data is aborted in the
            // finally block.
            if (editor == null || data == null || data.length <= 0) {
                return false;
            }
            outputStream = new FileOutputStream(editor.getFile(0));
            int b;
            inputStream = toInputStream(data);
            while ((b = inputStream.read()) != -1) {
                outputStream.write(b);
            }
            // Commit publishes the written file under the key, and flush then writes the journal
            // before success is reported.
            editor.commit();
            diskCache.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Releases the edit on every exit path: after a successful commit this does nothing,
            // otherwise the partial write is discarded.
            if (editor != null) {
                editor.abortUnlessCommitted();
            }
        }
        return false;
    }

    /**
     * @see RouteCacheStore#remove(String)
     */
    @Override
    public void remove(@NonNull String key) {
        try {
            diskCache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
