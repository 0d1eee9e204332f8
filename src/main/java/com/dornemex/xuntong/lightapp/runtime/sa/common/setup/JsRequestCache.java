/*
 * Caches response text for JS data requests in two tiers: soft references in memory and one file
 * per key under the app root directory. The key is the MD5 hex of the user id, environment name,
 * open eid and the request's JSON, so each user, environment and enterprise get separate entries.
 * put writes both tiers. get returns the memory copy while it is still reachable and otherwise
 * reads the file, guarding file access with a read-write lock kept per key.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.setup;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.Md5Digest;
import com.dornemex.xuntong.lightapp.runtime.sa.common.app.item.AppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.RequestJsData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@NBSInstrumented
public class JsRequestCache {
    private static final String cacheDir = AppItem.appRootDir + "/" + "jsRequestCacheDir";

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile JsRequestCache instance = null;

    private Map<String, ReadWriteLock> lockMap = Collections.synchronizedMap(new HashMap<String, ReadWriteLock>());
    /**
     * Soft references may be cleared by the garbage collector under memory pressure, after which
     * get falls back to the file.
     */
    private Map<String, SoftReference<String>> cacheMap = Collections.synchronizedMap(new HashMap<String, SoftReference<String>>());

    public static JsRequestCache getInstance() {
        if (instance == null) {
            synchronized (JsRequestCache.class) {
                if (instance == null) {
                    instance = new JsRequestCache();
                }
            }
        }
        return instance;
    }

    public String get(RequestJsData request){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Me.get().userId).append("_").append(WebAppManager.getInstance().getEnvType().name()).append("_").append(Me.get().open_eid).append("_");
        Gson gson = GsonHolder.getSerializeNullsGson();
        // The request's JSON text is part of the key, so requests that serialize to different text
        // are cached separately.
        stringBuilder.append(!(gson instanceof Gson) ? gson.toJson(request) : NBSGsonInstrumentation.toJson(gson,request));
        String uniqueKey = Md5Digest.md5Hex(stringBuilder.toString());
        String responseJson = null;
        if(cacheMap.containsKey(uniqueKey)){
            responseJson = cacheMap.get(uniqueKey).get();
        }
        // An absent entry or a cleared reference leaves null here and leads on to the disk read.
        if(responseJson != null){
            return responseJson;
        }
        ReadWriteLock lock = lockMap.get(uniqueKey);
        if (lock == null) {
            lock = new ReentrantReadWriteLock(false);
            lockMap.put(uniqueKey,lock);
        }
        lock.readLock().lock();
        File responseFile = new File(cacheDir, uniqueKey);
        // A missing or empty file leaves the result null, and a read failure is printed and also
        // yields null; a disk hit is returned without being put back into memory.
        if(responseFile.exists() && responseFile.length() > 0) {
            try {
                responseJson = FileUtils.readString(responseFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        lock.readLock().unlock();
        return responseJson;
    }

    public void put(RequestJsData request,String responseJson){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Me.get().userId).append("_").append(WebAppManager.getInstance().getEnvType().name()).append("_").append(Me.get().open_eid).append("_");
        Gson gson = GsonHolder.getSerializeNullsGson();
        stringBuilder.append(!(gson instanceof Gson) ? gson.toJson(request) : NBSGsonInstrumentation.toJson(gson,request));
        String uniqueKey = Md5Digest.md5Hex(stringBuilder.toString());
        // The memory copy is stored before the file write, so a get in between can return it even
        // if the write then fails.
        cacheMap.put(uniqueKey,new SoftReference<String>(responseJson));
        ReadWriteLock lock = lockMap.get(uniqueKey);
        if (lock == null) {
            lock = new ReentrantReadWriteLock(false);
            lockMap.put(uniqueKey, lock);
        }
        lock.writeLock().lock();
        File responseFile = new File(cacheDir, uniqueKey);
        if(responseFile.exists()){
            responseFile.delete();
            responseFile = new File(cacheDir, uniqueKey);
        }
        try {
            FileUtils.writeString(responseFile, responseJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
        lock.writeLock().unlock();
    }
}
