/*
 * Keeps key/value settings per package in an encrypted file, with one record per entry, and
 * answers pull and push requests that arrive as Bundles. handleAction picks a handler by the
 * integer "type", and each handler calls the public pull/push methods, which find the file with
 * getConfigFile and work through EncryptedStore. Every write keeps one order: openStore loads the
 * file and locks a sidecar ".lc" file, the change is made in memory, writeStore rewrites the whole
 * file, and reset clears the map and releases the lock. Reads lock, read and reset their own store
 * in the same way.
 */
package com.gardatia.sandbox.controller.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.ntv.NativeCore;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModuleConfig {

    /**
     * Request type codes read from the Bundle "type" entry by handleAction; 0 means no action, and
     * codes 1 to 4 pick the push or pull handler for global or local values.
     */
    private static int TYPE_NONE = 0;
    private static int TYPE_GLOBAL_PUSH = 1;
    private static int TYPE_GLOBAL_PULL = 2;
    private static int TYPE_LOCAL_PUSH = 3;
    private static int TYPE_LOCAL_PULL = 4;

    /**
     * Holds the decoded entries of one config file in memory and converts them to and from the
     * file format. Each record is a 4-byte length followed by that many cipher-processed bytes,
     * which decode to "key=value". A store also owns at most one lock on the file's ".lc"
     * companion until reset or releaseLock is called.
     */
    static class EncryptedStore {
        private final byte[] key;
        private final byte[] lengthBuf;
        private final byte[] dataBuf;
        private final Map<String, String> values;

        public EncryptedStore(byte[] key) {
            this.key = key;
            lengthBuf = new byte[4];
            // 8 << 10 is 8192 bytes, which is the largest record payload that load, findValue and
            // save accept.
            dataBuf = new byte[8 << 10];
            values = new HashMap<>();
        }

        /**
         * Scans the stream record by record and returns the value for the first record whose text
         * starts with key followed by '='. For key "host", "host=x" gives "x", while "hostname=y"
         * is skipped because the character at index 4 is 'n'. It does not fill the cached map, and
         * it returns null on a bad length, a short read, a cipher failure, or when no record
         * matches.
         */
        public String findValue(InputStream inputStream, String key) throws Throwable {
            values.clear();

            AesChecksumCipher cipher = new AesChecksumCipher(this.key, false);
            // The loop ends as soon as fewer than 4 length bytes come back, for example at end of
            // file.
            while (4 == inputStream.read(lengthBuf)) {
                int datasLen = AesChecksumCipher.readInt(lengthBuf, 0);
                if (datasLen < 0) return null;
                if (datasLen > dataBuf.length) return null;
                if (datasLen != inputStream.read(dataBuf, 0, datasLen)) return null;
                // The text is built from dataBuf right after processBlocks, so the cipher must
                // leave its output in dataBuf in place.
                if (!cipher.processBlocks(dataBuf, 0, datasLen)) return null;

                String xKeyValue = new String(dataBuf, 0, datasLen);
                // The record must be longer than the key so that the '=' check at index
                // key.length() stays within bounds.
                if (xKeyValue.length() <= key.length()) continue;
                if ('=' != xKeyValue.charAt(key.length())) continue;
                if (xKeyValue.startsWith(key)) {
                    return xKeyValue.substring(key.length() + 1);
                }
            }

            return null;
        }

        /**
         * get a value
         *
         * @param key the key
         * @return value
         */
        public String getValue(String key) {
            return values.get(key);
        }

        /**
         * clear cache values and release the lock.
         */
        public void reset() {
            values.clear();
            releaseLock();
        }

        /**
         * put a value.
         *
         * @param key   key
         * @param value value
         */
        public void putValue(String key, String value) {
            // A null value deletes the key, so a push with a null value removes the entry from the
            // file when the store is saved.
            if (value != null) {
                values.put(key, value);
            } else {
                values.remove(key);
            }
        }

        /**
         * Applies each entry through putValue, so entries whose value is null remove their keys
         * rather than storing null.
         */
        public void putValues(Map<String, String> values) {
            Iterator<Map.Entry<String, String>> it = values.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                putValue(entry.getKey(), entry.getValue());
            }
        }

        /**
         * load from file.
         *
         * @return true-success, false-fail
         */
        public boolean load(InputStream inputStream) throws Throwable {
            // Replaces the whole cache with the file's contents. A bad length, a short payload or
            // a cipher failure returns false, leaving any records read so far in the cache.
            // Reaching end of file returns true.
            values.clear();

            AesChecksumCipher cipher = new AesChecksumCipher(this.key, false);
            while (4 == inputStream.read(lengthBuf)) {
                int datasLen = AesChecksumCipher.readInt(lengthBuf, 0);
                if (datasLen < 0) return false;
                if (datasLen > dataBuf.length) return false;
                if (datasLen != inputStream.read(dataBuf, 0, datasLen)) return false;
                if (!cipher.processBlocks(dataBuf, 0, datasLen)) return false;

                String key_and_value = new String(dataBuf, 0, datasLen);
                // The split is made at the first '=', so the record "a=b=c" loads as key "a" with
                // value "b=c"; keys therefore cannot contain '='.
                int nPos = key_and_value.indexOf('=');
                if (nPos <= 0) // no = or empty key: skipped, as findValue skips it
                    continue;
                values.put(key_and_value.substring(0, nPos),
                        key_and_value.substring(nPos + 1));
            }

            return true;
        }

        /**
         * write to file.
         *
         * @return true-success, false-fail
         */
        public boolean save(OutputStream outputStream) throws Throwable {
            // Writes every cached entry in the HashMap's iteration order, so the order of records
            // in the file is not fixed. An entry over 8192 bytes returns false after any earlier
            // records have already been written to the stream.
            AesChecksumCipher cipher = new AesChecksumCipher(this.key, true);
            for (String key : values.keySet()) {
                String key_and_value = key + "=" + values.get(key);
                byte[] datas = key_and_value.getBytes();

                if (datas.length > dataBuf.length) return false;
                // The length prefix holds the byte count of the text before the cipher runs, and
                // findValue and load read exactly that many bytes back.
                AesChecksumCipher.writeInt(lengthBuf, 0, datas.length);
                if (!cipher.processAll(datas)) return false;
                outputStream.write(lengthBuf);
                outputStream.write(datas);
            }

            outputStream.flush();

            // success
            return true;
        }

        private FileLock fileLock = null;
        private FileOutputStream lockStream = null;

        /**
         * Releases the lock first and then closes its stream, ignoring errors from either step; it
         * is safe to call when nothing is held.
         */
        public void releaseLock() {
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (Throwable t) {
                }
                fileLock = null;
            }

            if (lockStream != null) {
                try {
                    lockStream.close();
                } catch (Throwable t) {
                }
                lockStream = null;
            }
        }

        /**
         * Takes a blocking exclusive lock on filePath plus ".lc", waiting until another holder
         * lets go. A second call while a lock is held does nothing. On failure the error is
         * printed and the store carries on without a lock.
         */
        public void lockFile(String filePath) {
            if (fileLock != null) return;

            try {
                File lockFile = new File(filePath + ".lc");
                lockStream = new FileOutputStream(lockFile);
                fileLock = lockStream.getChannel().lock();

                // Making the lock file readable and writable by everyone lets other users open it
                // to take the same lock.
                lockFile.setReadable(true, false); lockFile.setWritable(true, false);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Builds <files dir>/config/<folder>, and adds /eas.cfg when file is true. The folder has a
     * fixed name when packageName is null or empty, and otherwise is the MD5 of a fixed prefix
     * joined to the package name, so each package gets its own folder.
     */
    private static File getConfigFile(String packageName, boolean file) {
        StringBuilder strBuff = new StringBuilder();
        strBuff.append(AppEnv.getUUFilesDir()).
                append(File.separator).
                append("config").
                append(File.separator);
        if (TextUtils.isEmpty(packageName)) {
            strBuff.append("gardatia");
        } else {
            strBuff.append(MD5Util.md5WithString("gardatia" + packageName));
        }

        if (file) {
            strBuff.append(File.separator).append("eas.cfg");
        }

        String configPath = strBuff.toString();
        UUSandboxLog.e("AppSdkModuleConfig", "get file: " + configPath);

        return new File(configPath);
    }

    /**
     * Sets the everyone-executable bit on the file and then on each parent up to the root, so
     * other users can traverse the directories. Failures are ignored, since ancestors that cannot
     * be changed do not stop the walk.
     */
    private static void makeExecutableChain(File file) {
        try {
            file.setExecutable(true, false);
        } catch (Throwable t) {
        }

        File parentDir = file.getParentFile();
        if (parentDir != null) {
            makeExecutableChain(parentDir);
        }
    }

    /**
     * Returns a store that already holds the file lock and, if the file exists, its loaded
     * entries; the caller must call reset when done. The result of load is not checked. On any
     * exception null is returned, and a caller's store.putValue then throws, which its catch turns
     * into false.
     */
    private static EncryptedStore openStore(File file) {
        FileInputStream is = null;
        try {
            EncryptedStore store = new EncryptedStore(NativeCore.getPassword());

            if (file.exists()) {
                is = new FileInputStream(file);
                store.lockFile(file.getAbsolutePath());
                store.load(is);
            } else {
                // A missing file gets its folder and an empty file created, made world-readable,
                // and made executable along the whole path chain before locking.
                File folder = file.getParentFile();
                if (!folder.exists()) {
                    folder.mkdirs();
                    folder.setReadable(true, false);
                }

                file.createNewFile();
                file.setReadable(true, false);
                makeExecutableChain(file);

                store.lockFile(file.getAbsolutePath());
            }

            return store;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * FileOutputStream truncates the file, so the whole store is written back, not just the
     * changed keys. The caller's lock from openStore is still held here because reset runs only
     * afterwards.
     */
    private static boolean writeStore(File file, EncryptedStore store) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            return store.save(fileOutputStream);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }

        return false;
    }

    /**
     * The keys of the caller's map name the values wanted, and the results are written into that
     * same map. Keys missing from the file keep whatever value they had. Putting to keys that
     * already exist does not change the map's structure, so changing it while iterating keySet is
     * allowed. Example: {a:null, device_fingerprint:null} with a file holding a=1 becomes {a:"1",
     * device_fingerprint:<NativeCore string>}.
     */
    private static boolean readValues(File file, Map<String, String> values) {
        EncryptedStore store = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            store = new EncryptedStore(NativeCore.getPassword());

            store.lockFile(file.getAbsolutePath());
            if (!store.load(is)) {
                return false;
            }

            for (String key : values.keySet()) {
                String value = null;
                // device_fingerprint is never read from the file and always comes from NativeCore.
                if (TextUtils.equals(key, "device_fingerprint")) {
                    value = NativeCore.getPasswordBase64Str();
                } else {
                    value = store.getValue(key);
                }

                if (value != null) {
                    values.put(key, value);
                }
            }

            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (store != null) store.reset();
            IOUtils.closeQuietly(is);
        }

        return false;
    }

    /**
     * Returns null if the file is missing, since the FileInputStream constructor throws, and also
     * on any read error or when the key has no record.
     */
    private static String readValue(File file, String key) {
        EncryptedStore store = null;
        FileInputStream is = null;

        try {
            String result = null;
            is = new FileInputStream(file);
            store = new EncryptedStore(NativeCore.getPassword());
            store.lockFile(file.getAbsolutePath());
            result = store.findValue(is, key);

            return result;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (store != null) store.reset();
            IOUtils.closeQuietly(is);
        }

        return null;
    }

    private static void handleGlobalPull(Bundle receive, Bundle send) {
        // "key" takes priority over "values" when a request has both. An empty or missing value
        // leaves send without a "value" entry.
        if (receive.keySet().contains("key")) {
            String value = pullGlobalValue(
                    receive.getString("package"),
                    receive.getString("key"));
            if (!TextUtils.isEmpty(value)) {
                send.putString("value", value);
            }
        } else if (receive.keySet().contains("values")) {
            Map<String, String> values = (HashMap<String, String>)
                    receive.getSerializable("values");
            boolean result = pullGlobalValues(
                    receive.getString("package"),
                    values);
            // The same map object, now filled in, is sent back under "values" only when the read
            // succeeded.
            if (result) {
                send.putSerializable("values", (Serializable) values);
            }
        }
    }

    /**
     * send always gets "result", which is false when the request has neither "key" nor "values".
     */
    private static void handleGlobalPush(Bundle receive, Bundle send) {
        boolean result = false;
        if (receive.keySet().contains("key")) {
            result = pushGlobalValue(
                    receive.getString("package"),
                    receive.getString("key"),
                    receive.getString("value"));
        } else if (receive.keySet().contains("values")) {
            Map<String, String> values = (HashMap<String, String>)
                    receive.getSerializable("values");
            result = pushGlobalValues(
                    receive.getString("package"),
                    values);
        }
        send.putBoolean("result", result);
    }

    private static void handleLocalPull(Bundle receive, Bundle send) {
        if (receive.keySet().contains("key")) {
            String value = pullLocalValue(
                    receive.getString("package"),
                    receive.getString("key"));
            if (!TextUtils.isEmpty(value)) {
                send.putString("value", value);
            }
        } else if (receive.keySet().contains("values")) {
            Map<String, String> values = (HashMap<String, String>)
                    receive.getSerializable("values");
            boolean result = pullLocalValues(
                    receive.getString("package"),
                    values);
            if (result) {
                send.putSerializable("values", (Serializable) values);
            }
        }
    }

    private static void handleLocalPush(Bundle receive, Bundle send) {
        boolean result = false;
        if (receive.keySet().contains("key")) {
            result = pushLocalValue(receive.getString("package"),
                    receive.getString("key"),
                    receive.getString("value"));
        } else if (receive.keySet().contains("values")) {
            Map<String, String> values = (HashMap<String, String>)
                    receive.getSerializable("values");
            result = pushLocalValues(
                    receive.getString("package"),
                    values);
        }
        send.putBoolean("result", result);
    }

    /**
     * Clearing write for everyone and then granting it to the owner leaves the file writable only
     * by the owner, while read and execute are granted to everyone.
     */
    private static void setAllRights(File targetFile) {
        UUSandboxLog.d("AppSdkModuleConfig", "setAllRights: " + targetFile.getAbsolutePath());
        targetFile.setWritable(false, false);
        targetFile.setWritable(true, true);
        targetFile.setReadable(true, false);
        targetFile.setExecutable(true, false);
    }

    /**
     * An empty key returns null. device_fingerprint comes from NativeCore without touching the
     * file, and any other key is scanned with readValue.
     */
    public static String pullGlobalValue(String packageName, String key) {
        if (TextUtils.isEmpty(key)) return null;

        String value = null;
        if (TextUtils.equals(key, "device_fingerprint")) {
            value = NativeCore.getPasswordBase64Str();
        } else {
            value = readValue(getConfigFile(packageName, true), key);
        }

        UUSandboxLog.d("AppSdkModuleConfig", "pullFromGlobal: " + packageName + ", " + key + " -> " + (value != null));
        return value;
    }

    /**
     * static synchronized uses the class lock, so all push methods run one at a time within a
     * process. The ".lc" file lock handles concurrent access from other processes.
     */
    public static synchronized boolean pushGlobalValue(String packageName, String key, String value) {
        UUSandboxLog.d("AppSdkModuleConfig", "pushToGlobal: " + packageName + ", " + key + " -> " + value);
        EncryptedStore store = null;
        try {
            File file = getConfigFile(packageName, true);
            store = openStore(file);
            store.putValue(key, value);
            return writeStore(file, store);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (store != null) store.reset();
        }

        return false;
    }

    /**
     * The log line checks values for null, but readValues still dereferences it, and the resulting
     * exception is caught there and gives false.
     */
    public static boolean pullGlobalValues(String packageName, Map<String, String> values) {
        boolean result = readValues(getConfigFile(packageName, true), values);
        UUSandboxLog.d("AppSdkModuleConfig", "pullFromGlobal: " + packageName + ", "
                + (values != null ? values.keySet() : null) + ", " + result);
        return result;
    }

    public static synchronized boolean pushGlobalValues(String packageName, Map<String, String> values) {
        UUSandboxLog.d("AppSdkModuleConfig", "pushToGlobal: " + packageName + ", " + values);
        EncryptedStore store = null;
        try {
            File file = getConfigFile(packageName, true);
            store = openStore(file);
            store.putValues(values);
            return writeStore(file, store);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (store != null) store.reset();
        }

        return false;
    }

    /**
     * These overloads pass a null package, which getConfigFile maps to the shared fixed-name
     * folder.
     */
    public static String pullGlobal(String key) {
        return pullGlobalValue(null, key);
    }

    public static boolean pushGlobalValue(String key, String value) {
        return pushGlobalValue(null, key, value);
    }

    public static boolean pullGlobalValues(Map<String, String> values) {
        return pullGlobalValues(null, values);
    }

    public static boolean pushGlobalValues(Map<String, String> values) {
        return pushGlobalValues(null, values);
    }

    /**
     * Uses the same per-package file path as pullGlobalValue, but without the device_fingerprint
     * special case and without logging.
     */
    public static String pullLocalValue(String packageName, String key) {
        return readValue(getConfigFile(packageName, true), key);
    }

    public static synchronized boolean pushLocalValue(String packageName, String key, String value) {
        EncryptedStore store = null;
        try {
            File file = getConfigFile(packageName, true);
            store = openStore(file);
            store.putValue(key, value);
            return writeStore(file, store);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (store != null) store.reset();
        }

        return false;
    }

    public static boolean pullLocalValues(String packageName, Map<String, String> values) {
        return readValues(getConfigFile(packageName, true), values);
    }

    public static synchronized boolean pushLocalValues(String packageName, Map<String, String> values) {
        EncryptedStore store = null;
        try {
            File file = getConfigFile(packageName, true);
            store = openStore(file);
            store.putValues(values);
            return writeStore(file, store);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (store != null) store.reset();
        }

        return false;
    }

    /**
     * A missing "type" defaults to TYPE_NONE, and any code outside 1 to 4 leaves send unchanged.
     */
    public static void handleAction(Bundle receive, Bundle send) {
        int type = receive.getInt("type", TYPE_NONE);
        UUSandboxLog.d("AppSdkModuleConfig", "handleAction: " + type);

        if (TYPE_GLOBAL_PULL == type) {
            handleGlobalPull(receive, send);
        } else if (TYPE_GLOBAL_PUSH == type) {
            handleGlobalPush(receive, send);
        } else if (TYPE_LOCAL_PULL == type) {
            handleLocalPull(receive, send);
        } else if (TYPE_LOCAL_PUSH == type) {
            handleLocalPush(receive, send);
        }
    }

    /**
     * Ensures the shared folder and its config file exist, then sets owner-only write with
     * everyone read and execute on both. Any error is printed and ignored.
     */
    public static void resetConfigFiles() {
        try {
            File gardatiaCfgDir = getConfigFile(null, false);
            if (!gardatiaCfgDir.exists()) {
                gardatiaCfgDir.mkdirs();
                makeExecutableChain(gardatiaCfgDir);
            }
            setAllRights(gardatiaCfgDir);

            File gardatiaGlobalCfgFile = getConfigFile(null, true);
            if (!gardatiaGlobalCfgFile.exists()) {
                gardatiaGlobalCfgFile.createNewFile();
            }
            setAllRights(gardatiaGlobalCfgFile);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
