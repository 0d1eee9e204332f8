/*
 * Holds one app download record: package name, source URL, local file path, download id and
 * status, plus an encryption marker stored as a string. The boolean needEncrypt is derived from
 * that string by setEncrypt, which both constructors call.
 */
package com.gardatia.emm.uunetprotocol.entity;

public class AppDownloadsEntity {
    public volatile Long id;
    public volatile String pkgName;
    public volatile String url;
    public volatile String filePath;
    public volatile String encrypt;
    /**
     * Transient and kept in step with encrypt only by setEncrypt; assigning the public encrypt
     * field directly leaves this flag stale.
     */
    private transient volatile boolean needEncrypt;
    public volatile Long downloadId;
    public volatile Integer status;

    public AppDownloadsEntity() {
        // New records default to "1", so needEncrypt starts true.
        setEncrypt("1");
    }

    public String getEncrypt() {
        return encrypt;
    }

    public boolean isNeedEncrypt() {
        return needEncrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
        // Only exactly "1" gives true; null, "0" or any other string gives false.
        this.needEncrypt = "1".equals(this.encrypt);
    }

    public AppDownloadsEntity(Long id, String pkgName, String url, String filePath, String encrypt, Long downloadId, Integer status) {
        this.id = id;
        this.pkgName = pkgName;
        this.url = url;
        this.filePath = filePath;
        setEncrypt(encrypt);
        this.downloadId = downloadId;
        this.status = status;
    }
}
