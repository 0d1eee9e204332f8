/*
 * Wraps one upgrade descriptor, AppBean, which holds the client and sandbox versions, checksums, a
 * force flag and a download location. AppBean implements Parcelable so it can be passed between
 * Android components. getClientUrl returns filePath when it is set, and otherwise builds a query
 * URL from Apis.FILE_SERVER, the caller's org code and user id, and clientFid. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order with the same types,
 * because Parcel reads are positional and a mismatch shifts every later value.
 */
package com.gardatia.portal.network.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gardatia.portal.network.Apis;

public class ClientUpgradeBean extends BaseResponseBean {
    private AppBean app;

    public AppBean getApp() {
        return app;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    /**
     * Eleven fields of upgrade metadata; every one of them is written to and read from a Parcel.
     */
    public static class AppBean implements Parcelable {
        private String updateTime;
        private String desc;
        private int clientVersionCode;
        private long sandboxVersion;

        private long clientFid;
        private String clientVersion;
        private String sandboxPath;
        private int forceUpgrade;
        private String sandBoxMd5;
        private String md5;

        private String filePath;

        public long getClientFid() {
            return clientFid;
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so a missing or empty filePath falls through
         * to the composed URL. Example: userId 42, orgCode "ab" and clientFid 7 give FILE_SERVER +
         * "?userId=42&companyCode=ab&fId=7". Both arguments are appended exactly as given.
         */
        public String getClientUrl(String orgCode, long userId) {
            if (!TextUtils.isEmpty(filePath)){
                return filePath;
            }
            return Apis.FILE_SERVER +
                    "?userId=" + userId +
                    "&companyCode=" + orgCode +
                    "&fId=" + clientFid;
        }

        public String getClientVersion() {
            return clientVersion;
        }

        public int getClientVersionCode() {
            return clientVersionCode;
        }

        public String getDesc() {
            return desc;
        }

        public String getFilePath() {
            return filePath;
        }

        public int getForceUpgrade() {
            return forceUpgrade;
        }

        public String getMd5() {
            return md5;
        }

        public String getSandBoxMd5() {
            return sandBoxMd5;
        }

        public String getSandboxPath() {
            return sandboxPath;
        }

        public long getSandboxVersion() {
            return sandboxVersion;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        /**
         * Only the exact value 1 counts as forced; 0, 2 or any other value reads as not forced.
         */
        public boolean isForceUpgrade() {
            return forceUpgrade == 1;
        }

        public void setClientFid(long clientFid) {
            this.clientFid = clientFid;
        }

        public void setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
        }

        public void setClientVersionCode(int clientVersionCode) {
            this.clientVersionCode = clientVersionCode;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setForceUpgrade(int forceUpgrade) {
            this.forceUpgrade = forceUpgrade;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setSandBoxMd5(String sandBoxMd5) {
            this.sandBoxMd5 = sandBoxMd5;
        }

        public void setSandboxPath(String sandboxPath) {
            this.sandboxPath = sandboxPath;
        }

        /**
         * The int overload widens into the long field, so both setters store the same number; int
         * callers simply cannot pass values above the int range.
         */
        public void setSandboxVersion(int sandboxVersion) {
            this.sandboxVersion = sandboxVersion;
        }

        public void setSandboxVersion(long sandboxVersion) {
            this.sandboxVersion = sandboxVersion;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is updateTime, desc, clientVersionCode, sandboxVersion, clientFid,
            // clientVersion, sandboxPath, forceUpgrade, sandBoxMd5, md5, filePath. A new field
            // must be added at the same position here and in the Parcel constructor.
            dest.writeString(this.updateTime);
            dest.writeString(this.desc);
            dest.writeInt(this.clientVersionCode);
            dest.writeLong(this.sandboxVersion);
            dest.writeLong(this.clientFid);
            dest.writeString(this.clientVersion);
            dest.writeString(this.sandboxPath);
            dest.writeInt(this.forceUpgrade);
            dest.writeString(this.sandBoxMd5);
            dest.writeString(this.md5);
            dest.writeString(this.filePath);
        }

        public AppBean() {
        }

        /**
         * Used only through CREATOR. It reads the values back in the same order writeToParcel
         * wrote them, so int and long reads line up with the matching writes.
         */
        protected AppBean(Parcel in) {
            this.updateTime = in.readString();
            this.desc = in.readString();
            this.clientVersionCode = in.readInt();
            this.sandboxVersion = in.readLong();
            this.clientFid = in.readLong();
            this.clientVersion = in.readString();
            this.sandboxPath = in.readString();
            this.forceUpgrade = in.readInt();
            this.sandBoxMd5 = in.readString();
            this.md5 = in.readString();
            this.filePath = in.readString();
        }

        /**
         * The Parcelable machinery looks up this static field to rebuild AppBean instances;
         * newArray supplies typed arrays for parcelled lists.
         */
        public static final Creator<AppBean> CREATOR = new Creator<AppBean>() {
            @Override
            public AppBean createFromParcel(Parcel source) {
                return new AppBean(source);
            }

            @Override
            public AppBean[] newArray(int size) {
                return new AppBean[size];
            }
        };
    }
}
