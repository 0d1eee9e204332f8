package com.gardatia.sandbox.sdk.daemon.deviceid;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.gardatia.sandbox.controller.util.FileUtils;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

@NBSInstrumented
public class DeviceIdCache {

    public static String getDeviceId() {
        return getCachedId(KEY_DEVICE_ID);
    }

    public static String getWifiMac() {
        return getCachedId(KEY_WIFI_MAC);
    }

    /**
     * 网卡MAC地址
     */
    private static final String KEY_WIFI_MAC = "wm";

    /**
     * 设备IMEI
     */
    private static final String KEY_DEVICE_ID = "di";

    /**
     * 设备IMEI（双卡手机的第二个IMEI）
     */
    private static final String KEY_DEVICE_ID_SECOND = "di_2";

    /**
     * 设备类型(全局字符串)
     */
    private static final String KEY_MODEL = "md";

    /**
     * 摄像头信息
     */
    private static final String KEY_CAMERA = "ca";

    private static final Map<String /*KEY*/, String /*VALUE*/> cache = new HashMap<>();

    private static IdProvider idProvider = null;

    public interface IdProvider {
        String getWifiMac();

        String getImei();
    }

    /**
     * 缓存结构<br/>
     * 设备ID: di=0123456789 <br/>
     * 设备ID: di_2=0987654321 <br/>
     * 网卡MAC: wm=00:aa:bb:cc:dd:ee <br/>
     * 签名值: sign=b2087e11 <br/>
     */
    private static String getCachedId(String key) {
        String value = cache.get(key);
        if (value == null) {
            synchronized (cache) {
                value = cache.get(key);
                if (value == null) {
                    refreshIds();
                    value = cache.get(key);
                }
            }
        }

        return value;
    }

    private static String resolveId(final String idKey) {
        switch (idKey) {
            case KEY_WIFI_MAC: {
                if (idProvider != null) {
                    String macAdd = idProvider.getWifiMac();
                    if (!TextUtils.isEmpty(macAdd)) {
                        return macAdd;
                    }
                }

                return DeviceInfoUtil.getWifiMacAddress(AppEnv.getContext());
            }

            case KEY_DEVICE_ID: {
                if (idProvider != null) {
                    String defaultImei = idProvider.getImei();
                    if (!TextUtils.isEmpty(defaultImei)) {
                        return defaultImei;
                    }
                }

                return DeviceInfoUtil.getImei(AppEnv.getContext());
            }

            case KEY_DEVICE_ID_SECOND:
                return DeviceInfoUtil.getSecondaryImei(AppEnv.getContext());

            case KEY_MODEL:
                return DeviceInfoUtil.getDeviceType(AppEnv.getContext());

            case KEY_CAMERA:
                return CameraInfoCollector.describeCameras();

            default:
                throw new IllegalArgumentException("");
        }
    }

    private static String computeSign(Map<String, String> ids) {
        StringBuilder key = new StringBuilder();
        Set<String> keySet = ids.keySet();
        for (final String idKey : keySet) {
            String value = ids.get(idKey);

            key.append(',').append(idKey).append(',');
            if (!TextUtils.isEmpty(value)) {
                key.append(value);
            }
        }

        return String.format("%x", key.toString().hashCode());
    }

    private static void resetKeys() {
        cache.put(KEY_WIFI_MAC, null);
        cache.put(KEY_DEVICE_ID, null);
        cache.put(KEY_DEVICE_ID_SECOND, null);
        cache.put(KEY_MODEL, null);
        cache.put(KEY_CAMERA, null);
    }

    private static byte[] encodeBytes(String text) {
        byte[] bytes = text.getBytes();

        int code = 0x394;
        code += bytes.length;
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= code;
        }

        return bytes;
    }

    private static String decodeBytes(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        int code = 0x394;
        code += bytes.length;
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= code;
        }

        return new String(bytes);
    }

    private static String relativePath = null;
    private static String getRelativePath() {
        if (relativePath == null) {
            relativePath = String.format("/.%x%x", 786636961, 571635384);
        }

        return relativePath;
    }

    private static String internalPath = null;
    private static String getInternalPath() {
        if (internalPath == null) {
            internalPath = AppEnv.getContext().getFilesDir().getParent() + getRelativePath();
        }

        return internalPath;
    }

    private static String externalPath = null;
    private static String getExternalPath() {
        if (externalPath == null) {
            externalPath = AppEnv.getExternalStorageDirectory() + getRelativePath();
        }

        return externalPath;
    }

    private static void refreshIds() {
        KeyValueStorage storage = new KeyValueStorage(AppEnv.getContext(), "DevInfoStorage");
        try {
            storage.lock(0, 0, true);
            if (cache.size() <= 0) {
                resetKeys();
                loadFromFile();
            }

            if (fillMissingIds()) {
                saveToFile();
            }

        } finally {
            storage.unlock();
        }
    }

    /**
     * 填充EMPTY的参数值
     * @return 若有新增参数，返回true；否则返回false
     */
    private static boolean fillMissingIds() {
        boolean updated = false;

        for (Map.Entry<String, String> entry : cache.entrySet()) {
            String strValue = entry.getValue();
            if (!TextUtils.isEmpty(strValue)) {
                continue;
            }

            try {
                strValue = resolveId(entry.getKey());

                if (!TextUtils.isEmpty(strValue)) {
                    updated = true;
                    cache.put(entry.getKey(), strValue);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return updated;
    }

    private static void loadFromFile() {
        try {
            String path = getInternalPath();
            File f = new File(path);

            Map<String, String> tmpTable = new HashMap<>();
            syncFiles(f, getExternalPath());

            String in = decodeBytes(FileUtils.readFileData(f));
            if (TextUtils.isEmpty(in)) {
                return;
            }

            JSONObject json = NBSJSONObjectInstrumentation.init(in);
            String sign = null;
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if (key.equals("sign")) {
                    // 签名值读取后用于校验
                    sign = json.getString(key);
                    continue;
                }
                tmpTable.put(key, json.getString(key));
            }

            Map<String, String> signedTable = new HashMap<>();
            for (String key : cache.keySet()) {
                signedTable.put(key, tmpTable.get(key));
            }
            if (!computeSign(signedTable).equals(sign)) {
                return;
            }

            for (Map.Entry<String, String> entry : tmpTable.entrySet()) {
                String strValue = entry.getValue();
                if (TextUtils.isEmpty(strValue)) {
                    continue;
                }

                String key = entry.getKey();
                if (!cache.containsKey(key)) {
                    continue;
                }
                cache.put(key, strValue);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void saveToFile() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : cache.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }

            String sign = computeSign(cache);
            json.put("sign", sign);

            String out = NBSJSONObjectInstrumentation.toString(json);

            File f = new File(getInternalPath());
            FileUtils.writeToFile(f, encodeBytes(out));
            syncFiles(f, getExternalPath());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private static void syncFiles(File internal, String path) {
        try {
            long sizeInternal = internal.length();

            File external = new File(path);
            long sizeExternal = external.length();

            if (sizeInternal == sizeExternal) {
                return;
            }

            if (sizeExternal < sizeInternal) {
                FileUtils.copyFile(internal, external);
            } else {
                FileUtils.copyFile(external, internal);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
