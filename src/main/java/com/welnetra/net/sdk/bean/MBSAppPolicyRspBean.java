/*
 * Models a response listing per-app policy entries. MBSAppPolicyRspBean adds a data holder to
 * MBSBaseRspBean, DataBean wraps the list, and each AppPolicyBean pairs a package name and
 * platform with a policy string, an activity and a scheme. Values are only stored and returned.
 */
package com.welnetra.net.sdk.bean;

import java.util.List;

public class MBSAppPolicyRspBean extends MBSBaseRspBean {

    /**
     * Stays null until set, so reaching the policy list needs a null check at this level and again
     * on the list itself.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<AppPolicyBean> appPolicies;

        public List<AppPolicyBean> getAppPolicies() {
            return appPolicies;
        }

        public void setAppPolicies(List<AppPolicyBean> appPolicies) {
            this.appPolicies = appPolicies;
        }

        public static class AppPolicyBean {

            /**
             * Kept as one string; this bean parses nothing inside it, so any structure in the text
             * is invisible to these getters.
             */
            private String appPolicyConfig;
            private String pkgName;
            private int platform;
            private String appActivity;
            private String scheme;
            /**
             * As a long it holds values past 2,147,483,647, unlike the int platform field above
             * it.
             */
            private long updateTime;

            public String getAppPolicyConfig() {
                return appPolicyConfig;
            }

            public void setAppPolicyConfig(String appPolicyConfig) {
                this.appPolicyConfig = appPolicyConfig;
            }

            public String getPkgName() {
                return pkgName;
            }

            public void setPkgName(String pkgName) {
                this.pkgName = pkgName;
            }

            public int getPlatform() {
                return platform;
            }

            public void setPlatform(int platform) {
                this.platform = platform;
            }

            public String getAppActivity() {
                return appActivity;
            }

            public void setAppActivity(String appActivity) {
                this.appActivity = appActivity;
            }

            public String getScheme() {
                return scheme;
            }

            public void setScheme(String scheme) {
                this.scheme = scheme;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}
