/*
 * Sends each RouteCache to the memory or disk store according to its type, handing the store its
 * key and data as a CacheEntry. Memory writes run on the calling thread. Disk writes are posted to
 * a single background HandlerThread created with the singleton, so they run one at a time in
 * posting order, and each one ends with a finish broadcast carrying its result.
 */
package com.galvonex.framework.router.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * 路由缓存管理工具
 */
public class RouteCacheManager {
    private static Object lock = new Object();
    private HandlerThread cacheThread;
    private Handler handler;
    private Context context;

    private static RouteCacheManager instance;

    /**
     * Only the first context is kept; later calls return the existing instance.
     */
    public static RouteCacheManager getInstance(Context context) {
        if(instance == null) {
            synchronized (lock) {
                instance = new RouteCacheManager(context);
            }
        }
        return instance;
    }

    private RouteCacheManager(Context context) {
        this.context = context;
        cacheThread = new HandlerThread("RouteCacheManager");
        cacheThread.start();
        handler = new Handler(cacheThread.getLooper());
    }

    private RouteCacheStore selectCache(RouteCache.RouteCacheType type) {
        // Any type other than MEMORY goes to the disk store.
        return type == RouteCache.RouteCacheType.MEMORY ? MemoryRouteCache.getInstance() : DiskRouteCache.getInstance(context);
    }

    /**
     * 移除指定缓存对象
     */
    public void remove(@NonNull RouteCache cache) {
        // Runs on the caller's thread for both stores, including the disk delete.
        selectCache(cache.getCacheType()).remove(cache.getKey());
    }

    /**
     * 磁盘缓存完成后发送 广播
     */
    private void sendFinishBroadcast(boolean isSuccess) {
        Intent broadcast = new Intent();
        broadcast.setAction("broadcast_action_cache_finish");
        broadcast.putExtra("isSuccess", isSuccess);
        // Receivers registered for this action read the isSuccess extra to learn whether the disk
        // write succeeded.
        context.getApplicationContext().sendBroadcast(broadcast);
    }

    /**
     * 缓存指定数据
     */
    public void put(@NonNull final RouteCache cache) {
        RouteCacheStore.CacheEntry entry = new RouteCacheStore.CacheEntry();
        entry.data = cache.getData();
        if (cache.getExpireTime() > 0) {
            entry.setTimestamp(cache.getExpireTime());
        }
        final String key = cache.getKey();
        final RouteCacheStore store = selectCache(cache.getCacheType());
        if (store instanceof MemoryRouteCache) {
            store.put(key, entry); // 内存缓存不存在阻塞，不执行线程异步
        } else { // 磁盘缓存存在阻塞，需异步执行
            handler.post(new Runnable() {
                @Override
                public void run() {
                    long startTime = SystemClock.uptimeMillis();
                    boolean isSuccess = store.put(key, entry);
                    long costTime = SystemClock.uptimeMillis() - startTime;
                    // Size is logged in whole kilobytes by integer division, so 3,000 bytes logs
                    // as 2 kb.
                    Log.d("RouteCacheManager", String.format("disCache 缓存数据耗时：%s ms，数据大小 %s kb", costTime + "", (cache.getData().length / 1024)+""));
                    sendFinishBroadcast(isSuccess);
                }
            });
        }
    }
}
