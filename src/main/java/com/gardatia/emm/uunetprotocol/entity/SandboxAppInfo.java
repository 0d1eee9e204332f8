package com.gardatia.emm.uunetprotocol.entity;

/**
 * A row of the app info table: a sandboxed package, the host package it runs in, and its label.
 */
public class SandboxAppInfo {

    public Long id;

    public String mPkgName;

    public String mHostPkgName;

    public String mAppLabel;

    public SandboxAppInfo() {
    }

    public SandboxAppInfo(String pkgName, String hostPkgName, String appLabel) {
        this(null, pkgName, hostPkgName, appLabel);
    }

    public SandboxAppInfo(Long id, String pkgName, String hostPkgName, String appLabel) {
        this.id = id;
        this.mPkgName = pkgName;
        this.mHostPkgName = hostPkgName;
        this.mAppLabel = appLabel;
    }
}
