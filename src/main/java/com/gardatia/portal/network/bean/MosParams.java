/*
 * Groups small value types that describe installed or changed apps, each filled once through its
 * constructor. They have private fields and no getters or setters, so their fields can be read
 * only through reflection, for example by a serializer that walks fields. Only AppReport defines
 * equals and hashCode, so only AppReport instances compare by content and deduplicate in
 * hash-based collections; every other type compares by identity.
 */
package com.gardatia.portal.network.bean;

import android.text.TextUtils;

import java.util.Arrays;

public class MosParams {
    public static class AppChange {
        /**
         * versionCode is stored as a String, while timestamp and appId are longs.
         */
        public AppChange(String versionName, long timestamp, long appId, String versionCode, String pkgName) {
            this.versionName = versionName;
            this.timestamp = timestamp;
            this.appId = appId;
            this.versionCode = versionCode;
            this.pkgName = pkgName;
        }

        private String versionName;
        private long timestamp;
        private long appId;
        private String versionCode;
        private String pkgName;
    }
    public static class AppChangeV3NJ {
        public AppChangeV3NJ(String pkgName, String versionCode) {
            this.pkgName = pkgName;
            this.versionCode = versionCode;
        }

        private String pkgName;
        private String versionCode;
    }

    public static class AppReport {
        public AppReport(String versionName, int appSort, String versionCode, String appName, String pkgName) {
            this.versionName = versionName;
            this.appSort = appSort;
            this.versionCode = versionCode;
            this.appName = appName;
            this.pkgName = pkgName;
        }

        private String versionName;
        private int appSort;
        private String versionCode;
        private String appName;
        private String pkgName;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Compares exact classes rather than using instanceof, so a subclass instance is never
            // equal to a plain AppReport, which keeps equals symmetric.
            if ((obj == null) || (AppReport.class != obj.getClass())){
                return false;
            }
            AppReport o = (AppReport) obj;
            // TextUtils.equals treats two nulls as equal and a null against a non-null as unequal,
            // so reports that both lack a versionName still match.
            return appSort == o.appSort && TextUtils.equals(versionName, o.versionName)
                    && TextUtils.equals(versionCode, o.versionCode)
                    && TextUtils.equals(appName, o.appName)
                    && TextUtils.equals(pkgName, o.pkgName);

        }

        @Override
        public int hashCode() {
            // Hashes the same five fields that equals compares, so equal reports always hash
            // alike. appSort is boxed to an Integer inside the array.
            return Arrays.hashCode(new Object[]{versionName, appSort, versionCode, appName, pkgName});
        }
    }
    public static class LocalApp {
        public LocalApp(String pkgName) {
            this.pkgName = pkgName;
        }

        private String pkgName;
    }

    /**
     * Adds platform and dlpType as ints, plus engine version and app name strings, to the package
     * name and version pair.
     */
    public static class LocalAppV3NJ {
        public LocalAppV3NJ(String pkgName, int platform, String versionName, String versionCode,
                            String engineVersion, String appname, int dlpType) {
            this.pkgName = pkgName;
            this.platform = platform;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.engineVersion = engineVersion;
            this.appname = appname;
            this.dlpType = dlpType;
        }

        private String pkgName;
        private int platform;
        private String versionName;
        private String versionCode;
        private String engineVersion;
        private String appname;
        private int dlpType;
    }
}
