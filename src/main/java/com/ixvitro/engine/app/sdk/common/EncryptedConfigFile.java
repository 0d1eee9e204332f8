/*
 * Stores a string map in a file as a sequence of records, each a plain 4-byte little-endian length
 * followed by that many AesCipher-crypted bytes of key=value. Store2 holds the entries in memory
 * and does the per-record crypting. readConfig copies selected values out of a loaded store, while
 * writeConfig loads the existing file, merges in new properties and rewrites the whole file.
 * Stores are cleared in finally blocks once each call ends.
 */
package com.ixvitro.engine.app.sdk.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EncryptedConfigFile {
    private static final String TAG = AesCipher.class.getSimpleName();

    private static class Store2 {
        private final Map<String, String> entries;
        private final byte[] key;
        private final byte[] header;
        /**
         * One record's worth of scratch space; 8192 is also the record size limit on both read and
         * write.
         */
        private final byte[] buffer;

        public Store2(byte[] key) {
            this.key = key;
            header = new byte[4];
            buffer = new byte[8192];
            entries = new HashMap<String, String>();
        }

        public void putAll(Map<String, String> properties) {
            Set<String> set = properties.keySet();
            for (String key : set) {
                put(key, properties.get(key));
            }
        }

        public String get(String key) {
            return entries.get(key);
        }

        /**
         * A null value deletes the key, which is how writeConfig callers remove entries.
         */
        public void put(String key, String value) {
            if (value != null) {
                entries.put(key, value);
            } else {
                entries.remove(key);
            }
        }

        /**
         * Reads records until a header read returns fewer than 4 bytes. An out-of-range length, a
         * short body read, a crypt failure or a line without '=' after at least one character ends
         * with false, keeping the records parsed so far. Each line splits at the first '=', so
         * values may contain '='.
         */
        public boolean load(InputStream is) throws Throwable {
            String line;
            int offset, count;

            entries.clear();

            // One cipher serves all records; since each doFinal restarts at the IV, records
            // decrypt independently.
            AesCipher cipher = new AesCipher(key, false);

            while(4 == is.read(header)) {
                count = AesCipher.readInt(header, 0);

                if (count < 0 || 8192 < count) {
                    return false;
                }
                if (count != is.read(buffer, 0, count)) {
                    return false;
                }
                if (!cipher.cryptRange(buffer, 0, count)) {
                    return false;
                }

                line = new String(buffer, 0, count);

                if ((offset = line.indexOf('=')) > 0) {
                    entries.put(line.substring(0, offset), line.substring(offset + 1));
                } else {
                    return false;
                }
            }

            return true;
        }

        public boolean save(OutputStream os) throws Throwable {
            AesCipher cipher = new AesCipher(key, true);

            Set<String> keys = entries.keySet();

            for (String key : keys) {
                // The bytes use the platform default charset, matching the String constructor in
                // load.
                byte[] bs = new StringBuilder(key).append("=").append(entries.get(key)).toString().getBytes();
                if (8192 < bs.length) {
                    return false;
                }
                // The header holds the plain length, and the length check above keeps every record
                // loadable.
                AesCipher.writeInt(header, 0, bs.length);
                if (!cipher.cryptAll(bs)) {
                    return false;
                }
                os.write(header);
                os.write(bs);
            }

            os.flush();

            return true;
        }

        public void onOpen(String filePath) {

        }

        public void onClear() {

        }

        public void clear() {
            entries.clear();
            onClear();
        }
    }

    /**
     * Returns a store filled from an existing file, or an empty one after creating the file and
     * its directories; returns null on any exception. The result of load is not checked, so a
     * partly readable file keeps the records before the bad one.
     */
    private static Store2 openStore(File file, byte[] key) {
        FileInputStream fis = null;

        try {
            String filePath = file.getAbsolutePath();

            Store2 store = new Store2(key);

            if (file.exists()) {
                fis = new FileInputStream(file);

                store.onOpen(filePath);
                store.load(fis);
            } else {
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file.createNewFile();

                store.onOpen(filePath);
            }

            return store;
        } catch (Throwable e) {
            Logger.logThrowable(TAG, e);
        } finally {
            StreamUtils.close(fis);
        }

        return null;
    }

    private static boolean saveStore(File file, Store2 store) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);

            return store.save(fos);

        } catch (Throwable e) {
            Logger.logThrowable(TAG, e);
        } finally {
            StreamUtils.close(fos);
        }

        return false;
    }

    public static boolean readConfig(File file, Map<String, String> properties, byte[] key) {
        FileInputStream fis = null;
        Store2 store = null;

        if (key == null) {
            return false;
        }

        try {
            fis = new FileInputStream(file);

            store = new Store2(key);

            store.onOpen(file.getAbsolutePath());

            if (store.load(fis)) {
                Set<String> keys = properties.keySet();
                String value;

                // Only names already in properties are looked up. Replacing values of existing
                // keys does not structurally change the map, so updating it while iterating its
                // keySet is allowed.
                for (String key2 : keys) {
                    value = store.get(key2);
                    if (value != null) {
                        properties.put(key2, value);
                    }
                }

                return true;
            }
        } catch (Throwable e) {
            Logger.logThrowable(TAG, e);
        } finally {
            if (store != null) {
                store.clear();
            }
            StreamUtils.close(fis);
        }

        return false;
    }

    public static boolean writeConfig(File file, Map<String, String> properties, byte[] key) {
        Store2 store = null;
        boolean result = false;

        if (key == null) {
            return false;
        }

        try {
            store = openStore(file, key);

            // A null store from openStore makes this throw, which is caught below and returns
            // false.
            store.putAll(properties);

            result = saveStore(file, store);

        } catch (Throwable e) {
            Logger.logThrowable(TAG, e);
        } finally {
            if (store != null) {
                store.clear();
            }
        }

        return result;
    }
}
