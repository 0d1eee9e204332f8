package com.gardatia.emm.uunetprotocol.entity;

/**
 * A row of the app_cert_md5 table: an app certificate's MD5.
 */
public class AppCertMD5Entity {

    public Long id;

    public String md5;

    public AppCertMD5Entity() {
    }

    public AppCertMD5Entity(Long id, String md5) {
        this.id = id;
        this.md5 = md5;
    }
}
