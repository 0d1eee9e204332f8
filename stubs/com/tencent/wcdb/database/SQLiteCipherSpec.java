// Stand-in for WCDB (com.tencent.wcdb), whose classes load a native library that exists only for
// Android devices, so they can't load on this JVM:
// the settings of an encrypted database. Android's SQLite has no cipher: the page size is applied,
// the cipher settings are kept and the data is stored unencrypted.
package com.tencent.wcdb.database;

public class SQLiteCipherSpec {

    public static final String CIPHER_AES256CBC = "aes-256-cbc";

    public String cipher;
    public int kdfIteration;
    public boolean hmacEnabled = true;
    public int pageSize = 1024;

    public SQLiteCipherSpec() {
    }

    public SQLiteCipherSpec setCipher(String cipher) {
        this.cipher = cipher;
        return this;
    }

    public SQLiteCipherSpec setKDFIteration(int iter) {
        kdfIteration = iter;
        return this;
    }

    public SQLiteCipherSpec withHMACEnabled(boolean enabled) {
        hmacEnabled = enabled;
        return this;
    }

    public SQLiteCipherSpec setPageSize(int size) {
        pageSize = size;
        return this;
    }

    /** SQLCipher's defaults of that version: 1 and 2 use 4000 KDF rounds and no HMAC for 1, 3 uses 64000. */
    public SQLiteCipherSpec setSQLCipherVersion(int version) {
        switch (version) {
            case 1:
                hmacEnabled = false;
                kdfIteration = 4000;
                break;
            case 2:
                hmacEnabled = true;
                kdfIteration = 4000;
                break;
            case 3:
                hmacEnabled = true;
                kdfIteration = 64000;
                break;
            default:
                throw new IllegalArgumentException("Unsupported SQLCipher version: " + version);
        }
        return this;
    }
}
