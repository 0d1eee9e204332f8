/*
 * Models a policy response nested one level down: the outer bean's DataBean holds a list of
 * AppPoliciesBean entries, each pairing a package name and platform with a policy configuration
 * string and an update time. getData and getAppPolicies both return null until set.
 */
package com.gardatia.portal.network.bean;

import java.util.List;

public class AppPoliciesBeanV3NJ extends BaseResponseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<AppPoliciesBean> appPolicies;

        public List<AppPoliciesBean> getAppPolicies() {
            return appPolicies;
        }

        public void setAppPolicies(List<AppPoliciesBean> appPolicies) {
            this.appPolicies = appPolicies;
        }

        public static class AppPoliciesBean {
            /**
             * Same name and type as AppInfo.appPolicyConfig; nothing in these files copies one
             * into the other.
             */
            private String appPolicyConfig;
            private String pkgName;
            private int platform;
            /**
             * Kept as a String here, while both other V3NJ item beans hold updateTime as a long.
             */
            private String updateTime;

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

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}
