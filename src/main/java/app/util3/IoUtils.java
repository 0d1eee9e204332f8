/*
 * Static helpers shared by the task and IM code: Java serialization of requests and responses,
 * null-aware reads from org.json and Gson objects, and two lazily created thread pools. One pool
 * is for database work; ResponseTask decodes replies on the other.
 */
package app.util3;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.json.JSONObject;

public class IoUtils {
    public static void configure(Context context, String appInfo, String modelInfo) {
    }

    /**
     * Returns null instead of throwing when serialization fails, so callers must accept a null
     * array.
     */
    public static byte[] serialize(Serializable serializable) {
        try {
            return SerializationUtils.serialize(serializable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static Serializable deserialize(byte[] array) {
        try {
            return SerializationUtils.deserialize(array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns 0 when the key is missing or JSON null; a value that cannot be read as an int still
     * throws.
     */
    public static int optInt(JSONObject object, String name) throws Exception {
        if (object.has(name) && !object.isNull(name)) {
            return object.getInt(name);
        }
        return 0;
    }

    /**
     * Returns null when the key is missing or JSON null.
     */
    public static String optString(JSONObject object, String name) throws Exception {
        if (object.has(name) && !object.isNull(name)) {
            return object.getString(name);
        }
        return null;
    }

    public static boolean hasJsonKey(JsonObject jsonObject, String key) {
        return key != null && jsonObject != null && !jsonObject.isJsonNull()
                && jsonObject.has(key) && !jsonObject.get(key).isJsonNull();
    }

    private static volatile ExecutorService dbExecutor;

    /**
     * Double-checked locking on the volatile field creates the ten-thread pool once, even when the
     * first calls arrive concurrently.
     */
    public static ExecutorService getDbExecutor() {
        if (dbExecutor == null) {
            synchronized (IoUtils.class) {
                if (dbExecutor == null) {
                    dbExecutor = Executors.newFixedThreadPool(10, new BasicThreadFactory
                            .Builder().namingPattern("DbThreadPoolOfIMSdkUtils-%d").build());
                }
            }
        }
        return dbExecutor;
    }

    private static ExecutorService taskExecutor;

    public static ExecutorService getTaskExecutor() {
        // Unlike the database pool, this pool is replaced with a fresh ten-thread pool whenever
        // the old one has been shut down.
        if (taskExecutor == null || taskExecutor.isShutdown()) {
            taskExecutor = Executors.newFixedThreadPool(10, new BasicThreadFactory
                    .Builder().namingPattern("AbsTaskWrapper-%d").build());
        }
        return taskExecutor;
    }
}
