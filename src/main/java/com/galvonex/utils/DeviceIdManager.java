/*
 * Keeps one device identifier per install and stores it twice: in the private "system" preferences
 * and, encrypted together with the Android id, in a hidden file on external storage. getDeviceId
 * resolves the id lazily through resolveDeviceId. That method prefers the file copy, repairs
 * whichever store is missing the id, and generates a fresh UUID when neither store holds a usable
 * value. The resolved value is cached in the singleton's deviceId field and returned on later
 * calls.
 */
package com.galvonex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

import com.melvenix.android.util.AppUtils;

/**
 * 统一管理设备id，在文件和private preference中存储设备id，
 * 并处理一些不可靠的设备id
 */

public final class DeviceIdManager {

    // 不可靠的设备id，遇到时重新生成
    private static final String[] BLOCKED_IDS = {
            "0F607264FC6318A92B9E13C65DB7CD3C",
            "528C8E6CD4A3C6598999A0E9DF15AD32",
            "B21929F60CB26FE36E48926C33F1903C",
            "5e57f87d2110bf95bc2757301d1005da",
            "FB786E61AF739A524E2F011AA22FFE86",
            "AB290268EC037BD4AC12014A7B72E278",
            "21de20752b3a585954bf087abb8757a1"
    };

    /***存储android_id和device_id==>Base64(AES(android_id==device_id))**/
    private static final String DEVICE_FILE_NAME = ".yzj_id";
    private static final String DEVICE_PREF_KEY = "deviceID";
    private static final String DEVICE_FILE_KEY = "AES_KEY_16_BYTES";

    private static DeviceIdManager instance;
    private String deviceId;

    private DeviceIdManager() {

    }

    @NonNull
    private String decrypt(String hash, String key) {
        // Reverses encrypt by Base64-decoding and then AES-decrypting with the key's bytes. Any
        // failure, such as bad Base64, a wrong key or bad padding, is logged and returns an empty
        // string instead of null.
        try {
            byte[] bytes = Base64.decode(hash, Base64.DEFAULT);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            return new String(cipher.doFinal(bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @NonNull
    private String encrypt(String source, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(),
                                                            "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encrypt = cipher.doFinal(source.getBytes());
            return Base64.encodeToString(encrypt, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Joins the current millis with a random UUID and hashes that text into a name-based UUID, so
     * the result always has the standard 36-character UUID form.
     */
    private String generateUuid() {
        String uuids = System.currentTimeMillis() + UUID.randomUUID()
                .toString();
        return UUID.nameUUIDFromBytes(uuids.getBytes()).toString();
    }

    @Nullable
    private String readIdFromFile() {
        FileInputStream input = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(),
                                 DEVICE_FILE_NAME);
            if (!file.exists()) {
                return null;
            }
            input = new FileInputStream(file);
            String readStr = IOUtils.toString(input);
            String decrypt = decrypt(readStr, DEVICE_FILE_KEY);
            // The decrypted text must split into exactly two parts, and the first must equal this
            // device's current Android id. A file copied from another device, or one that failed
            // to decrypt (the empty string gives one part), yields null.
            String[] split = decrypt.split("==");
            if (split.length == 2 && split[0].equals(AppUtils.getAndroidId())) {
                return split[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(input);
        }

        return null;
    }

    @NonNull
    private String readIdFromPrefs() {
        return AppUtils.getAppContext()
                .getSharedPreferences("system", Context.MODE_PRIVATE)
                .getString(DEVICE_PREF_KEY, "");
    }

    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }

        return instance;
    }

    /**
     * Before Android M this permission is granted at install time, so only newer releases need the
     * runtime check.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return ContextCompat.checkSelfPermission(
                AppUtils.getAppContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
               PackageManager.PERMISSION_GRANTED;
    }

    private void writeIdToFile(String deviceId) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(),
                                 DEVICE_FILE_NAME);
            // The old file is removed first, so a null id clears the file instead of leaving a
            // stale value.
            if (file.exists()) {
                file.delete();
            }
            if (deviceId == null) {
                return;
            }

            outputStream = new FileOutputStream(file);
            String androidKey =
                    AppUtils.getAndroidId() + "==" + deviceId;
            IOUtils.write(encrypt(androidKey, DEVICE_FILE_KEY),
                          outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
    }

    private void saveIdToPrefs(String deviceId) {
        AppUtils.getAppContext()
                .getSharedPreferences("system", Context.MODE_PRIVATE)
                .edit()
                .putString(DEVICE_PREF_KEY, deviceId)
                .apply();
    }

    /**
     * A null or empty id, or any listed id compared ignoring case, counts as unusable and forces a
     * new id.
     */
    private boolean isValidId(String id) {
        if (id == null || id.isEmpty()) {
            return false;
        }
        for (final String blockedId : BLOCKED_IDS) {
            if (StringUtils.equalsIgnoreCase(blockedId, id)) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    public String getDeviceId() {
        // While resolution cannot finish (no storage permission), the field stays null. Each call
        // then retries and returns an empty string in the meantime.
        if (deviceId == null) {
            synchronized (this) {
                resolveDeviceId();
            }
        }
        return deviceId != null ? deviceId : "";
    }

    public synchronized void resolveDeviceId() {
        String deviceIdFromPref = readIdFromPrefs();
        String deviceIdFromFile = readIdFromFile();
        // The file copy wins when present. Example: if prefs hold A and the file is empty, A is
        // chosen and written to the file. If the file holds B, B is chosen and saved over A in
        // prefs. Only one store can differ from the chosen id, so at most one branch runs.
        String deviceId = !TextUtils.isEmpty(deviceIdFromFile) ?
                deviceIdFromFile : deviceIdFromPref;
        if (isValidId(deviceId)) {
            if (!StringUtils.equals(deviceId, deviceIdFromPref)) {
                saveIdToPrefs(deviceId);
            } else if (!StringUtils.equals(deviceId, deviceIdFromFile)) {
                writeIdToFile(deviceId);
            }
        } else {
            // Without storage permission nothing is generated or cached, so the next call tries
            // again.
            if (!hasStoragePermission()) {
                return;
            }
            deviceId = generateUuid();

            saveIdToPrefs(deviceId);
            writeIdToFile(deviceId);

            // Kd_device_reliable is set to false whenever a new id has to be generated instead of
            // recovered.
            AppUtils.getAppContext().getSharedPreferences("melvenix_user",
                            Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("Kd_device_reliable", false)
                    .apply();
        }
        DeviceIdManager.this.deviceId = deviceId;
    }
}
