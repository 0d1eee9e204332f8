/*
 * Glide module that sizes the memory cache and plugs in one lazily built, process-wide disk cache,
 * which GlideCacheUtils also reads directly. The disk cache lives under the external cache
 * directory when external storage is mounted and falls back to an internal cache otherwise. Static
 * helpers clear the caches on the thread Glide expects, and forward per-URL progress listeners to
 * ProgressNotifier.
 */
package ru.truba.touchgallery.integration;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;

import com.galvonex.common.util.StorageUtils;
import ru.truba.touchgallery.utils.ProgressCallback;

public class GlideConfiguration implements GlideModule {
    /**
     * Shared by Glide through the factory in applyOptions and by direct callers; it is set once,
     * under the class lock, in getDiskCache.
     */
    private static volatile DiskCache diskCache;
    /**
     * Started on the first main-thread call to clearDiskCache and reused afterwards; clearHandler
     * is bound to its looper.
     */
    private static HandlerThread clearThread = new HandlerThread("ClearGlideCacheThread");
    private static Handler clearHandler = null;

    public static boolean clearDiskCache(final Context context) {
        try {
            // Glide's clearDiskCache must not run on the main thread, so from there the work is
            // posted to the background thread, and true then means only that it was queued.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (!clearThread.isAlive()) {
                    clearThread.start();
                    clearHandler = new Handler(clearThread.getLooper());
                }
                clearHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                });
            } else {
                Glide.get(context).clearDiskCache();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean clearMemoryCache(final Context context) {
        try {
            // Glide's clearMemory must run on the main thread. True is returned only when it ran
            // here synchronously; from other threads the clear is posted to the main looper and
            // false is returned.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
                return true;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    Glide.get(context).clearMemory();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static final synchronized DiskCache createDiskCache(Context context) {
        if (isExternalStorageMounted()) {
            String diskCachePath = StorageUtils.getCacheDirPath(context) + File.separator + "Images";
            // The external cache is limited to 500 MB (500 * 1024 * 1024 bytes); if the factory
            // builds no cache, a 200 MB internal one is used instead.
            DiskCache.Factory diskCacheFactory = new DiskLruCacheFactory(diskCachePath, 500 * 1024 * 1024);
            DiskCache diskCache = diskCacheFactory.build();
            if (diskCache == null) {
                return new InternalCacheDiskCacheFactory(context, 200 * 1024 * 1024).build();
            }
            return diskCache;
        }
        return new InternalCacheDiskCacheFactory(context, 200 * 1024 * 1024).build();
    }

    public static void addProgressListener(final String str, ProgressCallback progressCallback) {
        ProgressNotifier.addListener(str, progressCallback);
    }

    public static void removeProgressListener(final String str) {
        ProgressNotifier.removeListener(str);
    }

    /**
     * Lazy, synchronized creation, so every caller gets the same instance and the first caller's
     * context decides the location.
     */
    public static synchronized DiskCache getDiskCache(Context context) {
        if (diskCache == null) {
            diskCache = createDiskCache(context);
        }
        return diskCache;
    }

    public static String getDiskCachePath(Context context) {
        // Mirrors the choice made in createDiskCache; the internal branch names the default folder
        // used by InternalCacheDiskCacheFactory.
        return isExternalStorageMounted() ? StorageUtils.getCacheDirPath(context) + File.separator + "Images" : context.getCacheDir() + File.separator + "image_manager_disk_cache";
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * 此方法只用于配置Glide
     */
    @Override
    public void applyOptions(final Context context, GlideBuilder glideBuilder) {
        // The memory cache gets one eighth of the heap limit, capped at 25 MB: a 128 MB heap gives
        // 16 MB, a 512 MB heap gives 64 MB, which is capped to 25 MB, and a non-positive result
        // after the int cast also becomes 25 MB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        if (maxMemory <= 0 || maxMemory >= 25 * 1024 * 1024) {
            maxMemory = 25 * 1024 * 1024;
        }
        MemorySizeCalculator build = new MemorySizeCalculator.Builder(context).build();
        build.getMemoryCacheSize();
        build.getBitmapPoolSize();
        // The factory returns the shared static cache instead of building a new one, so Glide and
        // GlideCacheUtils work on the same files.
        glideBuilder.setMemoryCache(new LruResourceCache(maxMemory)).setDiskCache(new DiskCache.Factory() {

            @Override
            public DiskCache build() {
                return GlideConfiguration.getDiskCache(context);
            }
        });
        // Glide stores its request on views under this id, leaving each view's plain setTag free
        // for other uses.
        ViewTarget.setTagId(R.id.glide_tag_id);
    }

    /**
     * Adds no components, so this module leaves Glide's registry as it is.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }
}
