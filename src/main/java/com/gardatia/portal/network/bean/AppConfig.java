/*
 * Pairs a configuration string with a package name string, both null until set; being
 * Serializable, instances can pass through Java serialization.
 */
package com.gardatia.portal.network.bean;

import java.io.Serializable;

/**
 * 应用配置信息
 */

public class AppConfig implements Serializable {
    private String config;
    private String pkg;

    public String getConfig() {
        return config;
    }

    public String getPkg() {
        return pkg;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }
}
