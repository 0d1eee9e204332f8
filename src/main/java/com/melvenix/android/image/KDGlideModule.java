/*
 * Configures Glide's caches: an LRU memory cache sized from the heap, plus a disk cache in an
 * "Images" folder on external storage when mounted, or in the app's internal cache otherwise. The
 * tag id makes Glide keep its requests under R.id.image_view_tag instead of a view's default tag.
 */
package com.melvenix.android.image;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

import java.io.File;

/**
 * 配置glide， 内存缓存，外置sd卡缓存
 */

public class KDGlideModule extends AppGlideModule {

    private final String folderName = "Images";
    private String  diskCacheDir = Environment.getExternalStorageDirectory().getPath() + File.separator + folderName;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ViewTarget.setTagId(R.id.image_view_tag);
        // One eighth of the maximum heap, capped at 26214400 bytes; the <= 0 check catches the
        // wrapped int cast when maxMemory reports a value too large for int.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        if (maxSize <= 0 || maxSize >= 26214400) {
            maxSize = 26214400;
        }
        builder.setMemoryCache(new LruResourceCache(maxSize));
        if (AppHelper.DeviceUtils2.isExternalStorageMounted()) {
            builder.setDiskCache(new DiskLruCacheFactory(diskCacheDir, 524288000));
        } else {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 209715200));
        }

    }

}
