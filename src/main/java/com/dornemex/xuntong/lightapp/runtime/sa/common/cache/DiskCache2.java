/*
 * Stores downloaded WebView images on disk in a size-bounded LRU cache, keyed by the MD5 token of
 * the URL. Each entry has three values: index 0 holds the byte count as text, index 1 a file with
 * the bytes, and index 2 an expiry time as text. get reads an entry into a CacheEntry, writeEntry
 * replaces one and remove drops one. If the cache cannot be opened, the field stays null and every
 * public method returns null or false.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.LocalFileUtils;
import com.galvonex.common.util.StorageUtils;
import com.galvonex.logsdk.Logger;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCache2 {

    private final String tag = DiskCache2.class.getSimpleName();
    private DiskLruCache cache;

    public DiskCache2() {
        String cachePath = StorageUtils.getCacheDirPath(MelvenixApplication.getAppContext()) + File.separator + "WebViewImageCache";
        File cacheDir = new File(cachePath);
        try {
            // Opens with app version 2 and three values per entry. The limit of 500 * 1024 * 1024
            // = 524,288,000 bytes lets DiskLruCache evict least recently used entries once it is
            // passed.
            cache = DiskLruCache.open(cacheDir, 2, 3, 500 * 1024 * 1024);
        } catch (IOException e) {
            Logger.error(tag, e.getMessage());
        }
    }

    /**
     * Returns null when no entry exists, when the file can't be opened (FileInputStream then
     * throws an IOException) or when the entry counts as expired. The caller must close the
     * returned stream.
     */
    private CacheEntry readEntry(@NonNull String urlMd5) {
        try {
            DiskLruCache.Value snapshot = cache.get(urlMd5);
            if (snapshot == null){
                return null;
            }
            final String sizeStr = snapshot.getString(0);
            // An empty size string becomes 0, which copyEntry treats as unknown.
            final long originSize = TextUtils.isEmpty(sizeStr) ? 0 : Long.parseLong(sizeStr);
            final InputStream stream = new FileInputStream(snapshot.getFile(1));
            if (stream ==null){
                return null;
            }
            final String expiredTimeStr = snapshot.getString(2);
            final long expiredTime = TextUtils.isEmpty(expiredTimeStr) ? 0L : Long.parseLong(expiredTimeStr);
            // Entries written by write store 0, which is never greater than the current time, so
            // they pass this check and are served.
            if (expiredTime > System.currentTimeMillis()) {
                remove(urlMd5);
                return null;
            }
            //找到缓存
            CacheEntry entry = new CacheEntry();
            entry.length = originSize;
            entry.stream = stream;
            return entry;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public CacheEntry get(String url) {
        if (TextUtils.isEmpty(url) || cache == null){
            return null;
        }
        // The same token is computed in writeEntry, so a URL written earlier is found here under
        // the same key.
        String urlMd5 = LocalFileUtils.getMd5Token(url);
        return readEntry(urlMd5);
    }

    public boolean write(String url, InputStream stream){
        return writeEntry(url, stream, 0L);
    }

    /**
     * Consumes the whole stream but leaves closing it to the caller; returns true only after the
     * entry is committed.
     */
    public boolean writeEntry(String url, InputStream stream, long expiredTime){
        if (TextUtils.isEmpty(url) || cache == null){
            return false;
        }
        String urlMd5 = LocalFileUtils.getMd5Token(url);
        // Dropping the old entry first means a failed write does not leave the previous copy
        // behind.
        remove(urlMd5);
        DiskLruCache.Editor editor = null;
        OutputStream os = null;
        try {
            editor = cache.edit(urlMd5);
            // DiskLruCache gives no editor while the same key is already being edited, and the
            // write is then skipped.
            if (editor == null){
                return false;
            }
            // available() counts only the bytes readable without blocking, so for a network stream
            // this can be lower than the real size, even 0. copyEntry then falls back to
            // available() on the file.
            editor.set(0, String.valueOf(stream.available()));
            os = new FileOutputStream(editor.getFile(1));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            editor.set(2, String.valueOf(expiredTime));
            os.flush();
            editor.commit();
            // the editor is finished here, so the cleanup below skips it
            editor = null;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                cache.remove(urlMd5);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return false;
        } finally {
            try {
                // Any failure before commit leaves the editor set, and aborting it discards the
                // partial files.
                if (editor != null) {
                    editor.abortUnlessCommitted();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Flushes the DiskLruCache journal after every write attempt, successful or not.
                cache.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the hashed key, not the URL; readEntry and writeEntry pass the token they computed.
     */
    public boolean remove(String urlMd5) {
        if (TextUtils.isEmpty(urlMd5) || cache == null){
            return false;
        }
        try {
            return cache.remove(urlMd5);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
