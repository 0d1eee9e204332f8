/*
 * Mutable holder for one downloadable package's metadata: identity (app id, environment, version,
 * channel), download source and checksum, local zip and unzip paths, and three progress flags,
 * each read and written through a getter and setter. equals and hashCode compare and mix the same
 * fields, which are every field except the two title colours. Two instances that differ only in
 * colour are therefore equal and hash alike. toString reports a shorter subset for logging.
 */
package com.melvenix.android.domain;

public class H5PackageInfo {

    private String mAppId;
    /**
     * Starts at 0 rather than null, so a fresh instance reports version 0; the other boxed field,
     * mChannel, starts null.
     */
    private Integer mVersion = 0;
    private Integer mChannel;
    private String mEnv;
    private String mDownloadUrl;
    private String mMD5;
    /**
     * Size is kept as text, not a number, and is compared as a string.
     */
    private String mSize;
    private String mCodeVersion;
    private String mFirstLoadUrl;
    private String mBaseServerPath;
    private String mRouters;
    private String mZipPath;
    private String mUnZipDir;
    /**
     * The two colour fields are left out of equals, hashCode and toString.
     */
    private String titleBgColor;
    private String titlePbColor;
    /**
     * These flags start false on a new instance and change only through their setters.
     */
    private boolean bDownload = false;
    private boolean bUnZip = false;
    private boolean bAssert = false;

    public Integer getVersion() {
        return mVersion;
    }

    /**
     * Accepts null, which replaces the 0 default; equals and hashCode then treat null as an
     * ordinary value.
     */
    public void setVersion(Integer version) {
        mVersion = version;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setEnv(String env) {
        this.mEnv = env;
    }
    public void setFirstLoadUrl(String firstLoadUrl) {
        this.mFirstLoadUrl = firstLoadUrl;
    }
    public void setRouters(String routers) {
        this.mRouters = routers;
    }

    public void setSize(String size) {
        this.mSize= size;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public void setMD5(String MD5) {
        this.mMD5 = MD5;
    }

    public void setBaseServerPath(String baseServerPath) {
        this.mBaseServerPath = baseServerPath;
    }

    public void setCodeVersion(String codeVersion) {
        this.mCodeVersion = codeVersion;
    }

    public void setZipPath(String zipPath) {
        this.mZipPath = zipPath;
    }

    public void setUnZipDir(String unZipDir) {
        mUnZipDir = unZipDir;
    }

    public void setDownload(boolean download) {
        bDownload = download;
    }

    public void setUnZip(boolean unZip) {
        bUnZip = unZip;
    }

    public void setAssert(boolean aAssert) {
        bAssert = aAssert;
    }

    public void setTitleBgColor(String titleBgColor) {
        this.titleBgColor = titleBgColor;
    }

    public void setTitlePbColor(String titlePbColor) {
        this.titlePbColor = titlePbColor;
    }

    public void setChannel(Integer channel) {
        mChannel = channel;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getEnv() {
        return mEnv;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getMD5() {
        return mMD5;
    }

    public String getSize() {
        return mSize;
    }
    public String getBaseServerPath() {
        return mBaseServerPath;
    }

    public String getCodeVersion() {
        return mCodeVersion;
    }

    public Integer getChannel() {
        return mChannel;
    }

    public String getFirstLoadUrl() {
        return mFirstLoadUrl;
    }
    public String getRouters() {
        return mRouters;
    }
    public String getZipPath() {
        return mZipPath;
    }

    public String getUnZipDir() {
        return mUnZipDir;
    }

    public boolean isDownload() {
        return bDownload;
    }

    public boolean isUnZip() {
        return bUnZip;
    }

    public boolean isAssert() {
        return bAssert;
    }

    public String getTitleBgColor() {
        return titleBgColor;
    }

    public String getTitlePbColor() {
        return titlePbColor;
    }

    /**
     * Prints only six fields, with no separator between a value and the next label: app id a and
     * env b give mAppId:amEnv:b…; null values print as null.
     */
    @Override
    public String toString() {
        return "mAppId:"+mAppId+"mEnv:"+mEnv+
                "mDownloadUrl:"+mDownloadUrl+
                "mMD5:"+mMD5+
                "mSize:"+mSize+
                "mZipPath:"+mZipPath;
    }

    /**
     * Compares field by field and returns false at the first mismatch; String and Integer fields
     * match when both are null or equals holds, and booleans match by value.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof H5PackageInfo)) {
            return false;
        }
        H5PackageInfo other = (H5PackageInfo) o;
        // Asking the argument's canEqual lets a subclass that overrides canEqual refuse equality
        // with a plain instance, which keeps equals symmetric.
        if (!other.canEqual((Object) this)) {
            return false;
        }
        // Despite the prefixes, the other$ locals hold this object's values and the this$ locals
        // hold the argument's; each test is null-safe on both sides, so the outcome is unaffected.
        String other$mAppId = this.getAppId();
        String this$mAppId = other.getAppId();

        // When the argument's value is non-null it must equal this one's; when it is null, this
        // one's must be null too.
        if (null != this$mAppId ? !this$mAppId.equals(other$mAppId) : other$mAppId != null) {
            return false;
        }

        String other$mEnv = this.getEnv();
        String this$mEnv = other.getEnv();
        if (null != this$mEnv ? !this$mEnv.equals(other$mEnv) : other$mEnv != null) {
            return false;
        }

        // Version and channel are Integer, so they are compared with equals; == would compare
        // boxed identities.
        Integer other$mVersion = this.getVersion();
        Integer this$mVersion = other.getVersion();
        if (null != this$mVersion ? !this$mVersion.equals(other$mVersion) : other$mVersion != null) {
            return false;
        }

        Integer other$mChannel = this.getChannel();
        Integer this$mChannel = other.getChannel();
        if (null != this$mChannel ? !this$mChannel.equals(other$mChannel) : other$mChannel != null) {
            return false;
        }

        String other$mCodeVersion = this.getCodeVersion();
        String this$mCodeVersion = other.getCodeVersion();
        if (null != this$mCodeVersion ? !this$mCodeVersion.equals(other$mCodeVersion) : other$mCodeVersion != null) {
            return false;
        }

        String other$mFirstLoadUrl = this.getFirstLoadUrl();
        String this$mFirstLoadUrl = other.getFirstLoadUrl();
        if (null != this$mFirstLoadUrl ? !this$mFirstLoadUrl.equals(other$mFirstLoadUrl) : other$mFirstLoadUrl != null) {
            return false;
        }

        String other$mBaseServerPath = this.getBaseServerPath();
        String this$mBaseServerPath = other.getBaseServerPath();
        if (null != this$mBaseServerPath ? !this$mBaseServerPath.equals(other$mBaseServerPath) : other$mBaseServerPath != null) {
            return false;
        }
        String other$mRouters = this.getRouters();
        String this$mRouters = other.getRouters();
        if (null != this$mRouters ? !this$mRouters.equals(other$mRouters) : other$mRouters != null) {
            return false;
        }

        String other$mDownloadUrl = this.getDownloadUrl();
        String this$mDownloadUrl = other.getDownloadUrl();
        if (null != this$mDownloadUrl ? !this$mDownloadUrl.equals(other$mDownloadUrl) : other$mDownloadUrl != null) {
            return false;
        }

        String other$mMD5 = this.getMD5();
        String this$mMD5 = other.getMD5();
        if (null != this$mMD5 ? !this$mMD5.equals(other$mMD5) : other$mMD5 != null) {
            return false;
        }

        String other$mSize = this.getSize();
        String this$mSize = other.getSize();
        if (null != this$mSize ? !this$mSize.equals(other$mSize) : other$mSize != null) {
            return false;
        }
        String other$mZipPath = this.getZipPath();
        String this$mZipPath = other.getZipPath();
        if (null != this$mZipPath ? !this$mZipPath.equals(other$mZipPath) : other$mZipPath != null) {
            return false;
        }
        String other$mUnZipDir = this.getUnZipDir();
        String this$mUnZipDir = other.getUnZipDir();
        if (null != this$mUnZipDir ? !this$mUnZipDir.equals(other$mUnZipDir) : other$mUnZipDir != null) {
            return false;
        }
        // The three progress flags take part, so the same package compares unequal before and
        // after its download flag changes.
        if (this.isDownload() != other.isDownload()) {
            return false;
        }
        if (this.isUnZip() != other.isUnZip()) {
            return false;
        }
        if (this.isAssert() != other.isAssert()) {
            return false;
        }
        return true;
    }

    /**
     * A subclass can override this to return false for instances it must not equal.
     */
    protected boolean canEqual(Object other) {
        return other instanceof H5PackageInfo;
    }

    /**
     * Mixes the same fields in the same order as equals, so equal instances always hash alike.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running value by 59 and adds the field's hash, or 43 for null;
        // int overflow simply wraps.
        int PRIME = 59;
        int result = 1;

        final Object $mAppId = this.getAppId();
        // Example: a null app id gives 1 * 59 + 43 = 102 after this step.
        result = result * PRIME + ($mAppId == null ? 43 : $mAppId.hashCode());

        final Object $mEnv = this.getEnv();
        result = result * PRIME + ($mEnv == null ? 43 : $mEnv.hashCode());

        final Object $mVersion = this.getVersion();
        result = result * PRIME + ($mVersion == null ? 43 : $mVersion.hashCode());

        final Object $mChannel = this.getChannel();
        result = result * PRIME + ($mChannel == null ? 43 : $mChannel.hashCode());

        final Object $mCodeVersion = this.getCodeVersion();
        result = result * PRIME + ($mCodeVersion == null ? 43 : $mCodeVersion.hashCode());

        final Object $mFirstLoadUrl = this.getFirstLoadUrl();
        result = result * PRIME + ($mFirstLoadUrl == null ? 43 : $mFirstLoadUrl.hashCode());

        final Object $mBaseServerPath = this.getBaseServerPath();
        result = result * PRIME + ($mBaseServerPath == null ? 43 : $mBaseServerPath.hashCode());

        final Object $mRouters = this.getRouters();
        result = result * PRIME + ($mRouters == null ? 43 : $mRouters.hashCode());

        final Object $mDownloadUrl = this.getDownloadUrl();
        result = result * PRIME + ($mDownloadUrl == null ? 43 : $mDownloadUrl.hashCode());

        final Object $mMD5 = this.getMD5();
        result = result * PRIME + ($mMD5 == null ? 43 : $mMD5.hashCode());

        final Object $mSize = this.getSize();
        result = result * PRIME + ($mSize == null ? 43 : $mSize.hashCode());
        final Object $mZipPath = this.getZipPath();
        result = result * PRIME + ($mZipPath == null ? 43 : $mZipPath.hashCode());
        final Object $mUnZipDir = this.getUnZipDir();
        result = result * PRIME + ($mUnZipDir == null ? 43 : $mUnZipDir.hashCode());
        // Booleans contribute 79 when true and 97 when false.
        result = result * PRIME + (this.isDownload() ? 79: 97);
        result = result * PRIME + (this.isUnZip() ? 79: 97);
        result = result * PRIME + (this.isAssert() ? 79: 97);
        return result;
    }
}
