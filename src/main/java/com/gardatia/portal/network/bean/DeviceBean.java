/*
 * Carries a list of login-history entries. Each entry holds a login time and a device as strings,
 * plus an int sort value, all stored as given. The list stays null until it is set, so readers
 * must check for null before iterating.
 */
package com.gardatia.portal.network.bean;

import java.util.List;

public class DeviceBean extends BaseResponseBean {
    private List<LoginHisBean> loginHis;

    public List<LoginHisBean> getLoginHis() {
        return loginHis;
    }

    public void setLoginHis(List<LoginHisBean> loginHis) {
        this.loginHis = loginHis;
    }

    public static class LoginHisBean {
        private String loginTime;
        private String operateDevice;
        private int sort;

        public LoginHisBean() {
        }

        /**
         * Leaves sort at its default of 0.
         */
        public LoginHisBean(String loginTime, String operateDevice) {
            this.loginTime = loginTime;
            this.operateDevice = operateDevice;
        }

        public String getLoginTime() {
            return loginTime;
        }

        public String getOperateDevice() {
            return operateDevice;
        }

        public int getSort() {
            return sort;
        }

        public void setLoginTime(String loginTime) {
            this.loginTime = loginTime;
        }

        public void setOperateDevice(String operateDevice) {
            this.operateDevice = operateDevice;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }
}
