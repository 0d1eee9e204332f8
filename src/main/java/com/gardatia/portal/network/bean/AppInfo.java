/*
 * Holds one application's catalogue record as mutable fields, and moves it between Android
 * components by flattening it into a Parcel and rebuilding it through CREATOR. writeToParcel and
 * the Parcel constructor walk the same 27 fields in the same order, so the two must always change
 * together. equals compares a set of identifying fields, while hashCode uses only the package name
 * and version fields from that set. getAppUrl and getIconUrl prefer a stored path and otherwise
 * build a query URL on Apis.FILE_SERVER from the caller's user id, company code and the stored
 * file id.
 */
package com.gardatia.portal.network.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gardatia.portal.network.Apis;

/**
 * 应用信息
 */
public class AppInfo implements Parcelable {
    public static final String PATH = "sandbox_apps";

    private String versionCode;
    private String versionName;
    private long modifiedTime;// 更新时间
    /**
     * Used by getIconUrl as the fId query value whenever appIconPath is empty.
     */
    private String iconFid;// 图标
    private String appDesc;
    private String minVersion;
    private long appId;// 应用ID
    private String appName;// 应用名名字
    private int appSort;// 排序字段
    /**
     * Held as a String, unlike the int appSize of the V3NJ item beans; nothing in these files
     * converts one into the other.
     */
    private String appSize;
    private String pkgName;// 包名
    private String newFeatures;
    /**
     * Used by getAppUrl as the fId query value whenever appPath is empty.
     */
    private String appFid;// 应用
    private String appPolicyConfig;
    private long timestamp;
    private String appCategoryName;
    private String publisher;
    private String md5;
    private int appStatus;
    private int localAppState;
    private int downloadCount;
    private String appProperty;//应用的属性
    private int platform;
    private long publishDate;
    private long appPropertyTime;
    /**
     * When non-empty, getAppUrl returns it unchanged instead of building a file-server URL.
     */
    private String appPath;
    /**
     * When non-empty, getIconUrl returns it unchanged instead of building a file-server URL.
     */
    private String appIconPath;

    public AppInfo() {
    }

    /**
     * Restores fields in exactly the order writeToParcel wrote them; a Parcel carries no field
     * names, so swapping two readString calls would silently swap, for example, versionCode and
     * versionName. It is protected, so outside code rebuilds instances through CREATOR.
     */
    protected AppInfo(Parcel in) {
        versionCode = in.readString();
        versionName = in.readString();
        modifiedTime = in.readLong();
        iconFid = in.readString();
        appDesc = in.readString();
        minVersion = in.readString();
        appId = in.readLong();
        appName = in.readString();
        appSort = in.readInt();
        appSize = in.readString();
        pkgName = in.readString();
        newFeatures = in.readString();
        appFid = in.readString();
        appPolicyConfig = in.readString();
        timestamp = in.readLong();
        appCategoryName = in.readString();
        publisher = in.readString();
        md5 = in.readString();
        appStatus = in.readInt();
        localAppState = in.readInt();
        downloadCount = in.readInt();
        appProperty = in.readString();
        platform = in.readInt();
        publishDate = in.readLong();
        appPropertyTime = in.readLong();
        appPath = in.readString();
        appIconPath = in.readString();
    }

    /**
     * Android's Parcelable machinery looks up this public static field named CREATOR to rebuild
     * instances; newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so a subclass instance never equals an AppInfo even when every
        // compared field matches.
        if (o == null || AppInfo.class != o.getClass()) return false;
        AppInfo wb = (AppInfo) o;

        // TextUtils.equals treats two nulls as equal but null and an empty string as different;
        // fields such as appDesc, md5 or the timestamps take no part, so two records that differ
        // only there are equal.
        return TextUtils.equals(this.appName, wb.appName)
                && TextUtils.equals(this.pkgName, wb.pkgName)
                && TextUtils.equals(this.versionName, wb.versionName)
                && TextUtils.equals(this.versionCode, wb.versionCode)
                && TextUtils.equals(this.iconFid, wb.iconFid)
                && TextUtils.equals(this.appFid, wb.appFid)
                && this.appSort == wb.appSort
                && this.appId == wb.appId;
    }

    @Override
    public int hashCode() {

        // Only pkgName, versionName and versionCode feed the hash, and equals compares all three,
        // so equal objects get equal hashes; null and empty both add 0. Example: all three empty
        // gives 31, then 31*31 = 961, then 31*961 = 29791.
        int result = 31 + (TextUtils.isEmpty(pkgName) ? 0 : pkgName.hashCode());
        result = 31 * result + (TextUtils.isEmpty(versionName) ? 0 : versionName.hashCode());
        result = 31 * result + (TextUtils.isEmpty(versionCode) ? 0 : versionCode.hashCode());
        return result;
    }

    public String getAppCategoryName() {
        return appCategoryName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppFid() {
        return appFid;
    }

    public String getAppIconPath() {
        return appIconPath;
    }

    public long getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPath() {
        return appPath;
    }

    public String getAppPolicyConfig() {
        return appPolicyConfig;
    }

    public String getAppProperty() {
        return appProperty;
    }

    public long getAppPropertyTime() {
        return appPropertyTime;
    }

    public String getAppSize() {
        return appSize;
    }

    public int getAppSort() {
        return appSort;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public String getAppUrl(String companyCode, long userId) {
        // Empty here means null or zero length. Example: userId 7, companyCode c1 and appFid f9
        // give FILE_SERVER followed by ?userId=7&companyCode=c1&fId=f9; a null companyCode or
        // appFid is concatenated as the text null.
        if (TextUtils.isEmpty(appPath)) {
            return Apis.FILE_SERVER + "?userId=" + userId +
                    "&companyCode=" + companyCode +
                    "&fId=" + appFid;
        } else {
            return appPath;
        }
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getIconFid() {
        return iconFid;
    }

    public String getIconUrl(String companyCode, long userId) {
        // Same rule as getAppUrl, with appIconPath as the override and iconFid as the fId value.
        if (TextUtils.isEmpty(appIconPath)) {
            return Apis.FILE_SERVER + "?userId=" + userId +
                    "&companyCode=" + companyCode +
                    "&fId=" + iconFid;
        } else {
            return appIconPath;
        }
    }

    public int getLocalAppState() {
        return localAppState;
    }

    public String getMd5() {
        return md5;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getNewFeatures() {
        return newFeatures;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getPlatform() {
        return platform;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public String getPublisher() {
        return publisher;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppCategoryName(String appCategoryName) {
        this.appCategoryName = appCategoryName;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppFid(String appFid) {
        this.appFid = appFid;
    }

    public void setAppIconPath(String appIconPath) {
        this.appIconPath = appIconPath;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public void setAppPolicyConfig(String appPolicyConfig) {
        this.appPolicyConfig = appPolicyConfig;
    }

    public void setAppProperty(String appProperty) {
        this.appProperty = appProperty;
    }

    public void setAppPropertyTime(long appPropertyTime) {
        this.appPropertyTime = appPropertyTime;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setAppSort(int appSort) {
        this.appSort = appSort;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setIconFid(String iconFid) {
        this.iconFid = iconFid;
    }

    public void setLocalAppState(int localAppState) {
        this.localAppState = localAppState;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setNewFeatures(String newFeatures) {
        this.newFeatures = newFeatures;
    }

    /**
     * pkgName, versionName and versionCode feed hashCode, so changing any of them while the object
     * is held in a HashSet or as a HashMap key leaves it filed under its old hash.
     */
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument i is not consulted. Each of the 27 fields is written here; adding a
        // field means adding a write here and a read at the same position in the Parcel
        // constructor.
        parcel.writeString(versionCode);
        parcel.writeString(versionName);
        parcel.writeLong(modifiedTime);
        parcel.writeString(iconFid);
        parcel.writeString(appDesc);
        parcel.writeString(minVersion);
        parcel.writeLong(appId);
        parcel.writeString(appName);
        parcel.writeInt(appSort);
        parcel.writeString(appSize);
        parcel.writeString(pkgName);
        parcel.writeString(newFeatures);
        parcel.writeString(appFid);
        parcel.writeString(appPolicyConfig);
        parcel.writeLong(timestamp);
        parcel.writeString(appCategoryName);
        parcel.writeString(publisher);
        parcel.writeString(md5);
        parcel.writeInt(appStatus);
        parcel.writeInt(localAppState);
        parcel.writeInt(downloadCount);
        parcel.writeString(appProperty);
        parcel.writeInt(platform);
        parcel.writeLong(publishDate);
        parcel.writeLong(appPropertyTime);
        parcel.writeString(appPath);
        parcel.writeString(appIconPath);
    }
}
