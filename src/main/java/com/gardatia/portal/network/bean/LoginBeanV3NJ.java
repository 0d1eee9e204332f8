/*
 * Holds a login result nested one level deeper than LoginBean. The payload sits in data, which
 * splits user identity into UserInfoBean and policy switches into its own nested SecParamBean.
 * Inside DataBean that nested class shadows the package-level SecParamBean, so the secParam field
 * and its accessors use the nested type, which adds frequency, session timeout, phone-valid and
 * iOS-check fields. Because the two SecParamBean classes are unrelated, moving values between this
 * bean and LoginBean or SignBean means copying them field by field.
 */
package com.gardatia.portal.network.bean;

public class LoginBeanV3NJ extends BaseResponseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds the token, two int flags and the two nested groups. Both groups stay null unless they
     * are set.
     */
    public static class DataBean {
        private String token;
        private int firstLogin;
        /**
         * A separate field from the phoneValid inside the nested SecParamBean. Nothing here keeps
         * the two in step, so they can differ.
         */
        private int phoneValid;
        private UserInfoBean userInfo;
        /**
         * The member class SecParamBean declared below shadows the same-named class in this
         * package, so this field and its getter and setter use the nested type.
         */
        private SecParamBean secParam;

        public int getFirstLogin() {
            return firstLogin;
        }

        public int getPhoneValid() {
            return phoneValid;
        }

        public SecParamBean getSecParam() {
            return secParam;
        }

        public String getToken() {
            return token;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setFirstLogin(int firstLogin) {
            this.firstLogin = firstLogin;
        }

        public void setPhoneValid(int phoneValid) {
            this.phoneValid = phoneValid;
        }

        public void setSecParam(SecParamBean secParam) {
            this.secParam = secParam;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * Holds user identity. userId is a long while depId is an int, and photoId is kept as a
         * string rather than a number.
         */
        public static class UserInfoBean {
            private int depId;
            private long userId;
            private String empNumber;
            private String name;
            private String job;
            private String photoId;
            private String loginName;
            private String email;
            private String phoneNumber;
            private String companyName;

            public String getCompanyName() {
                return companyName;
            }

            public int getDepId() {
                return depId;
            }

            public String getEmail() {
                return email;
            }

            public String getEmpNumber() {
                return empNumber;
            }

            public String getJob() {
                return job;
            }

            public String getLoginName() {
                return loginName;
            }

            public String getName() {
                return name;
            }

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public String getPhotoId() {
                return photoId;
            }

            public long getUserId() {
                return userId;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public void setDepId(int depId) {
                this.depId = depId;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setEmpNumber(String empNumber) {
                this.empNumber = empNumber;
            }

            public void setJob(String job) {
                this.job = job;
            }

            public void setLoginName(String loginName) {
                this.loginName = loginName;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
            }

            public void setPhotoId(String photoId) {
                this.photoId = photoId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }
        }

        /**
         * Holds eleven int switches and one string. Unlike the package-level SecParamBean, all of
         * its setters return void, so calls cannot be chained.
         */
        public static class SecParamBean {

            private int lockCtl;
            private int pwdOpen;
            private int pwdLevel;
            private int appLock;
            private int phoneBind;
            private int firstLoginPassword;
            private int activePolicy;
            private int allowModifyPwd;
            private int sessionTimeoutIntervalApp;
            /**
             * An int here, while SignBean keeps its frequency as a String, so values moved between
             * them need conversion.
             */
            private int frequency;// 轮询频率
            private int phoneValid; // app是否提示绑定手机号

            private String iosPolicyCheck; // ios 检测


            public int getActivePolicy() {
                return activePolicy;
            }

            public int getAllowModifyPwd() {
                return allowModifyPwd;
            }

            public int getAppLock() {
                return appLock;
            }

            public int getFirstLoginPassword() {
                return firstLoginPassword;
            }

            public int getFrequency() {
                return frequency;
            }

            public String getIosPolicyCheck() {
                return iosPolicyCheck;
            }

            public int getLockCtl() {
                return lockCtl;
            }

            public int getPhoneBind() {
                return phoneBind;
            }

            public int getPhoneValid() {
                return phoneValid;
            }

            public int getPwdLevel() {
                return pwdLevel;
            }

            public int getPwdOpen() {
                return pwdOpen;
            }

            public int getSessionTimeoutIntervalApp() {
                return sessionTimeoutIntervalApp;
            }

            public void setActivePolicy(int activePolicy) {
                this.activePolicy = activePolicy;
            }

            public void setAllowModifyPwd(int allowModifyPwd) {
                this.allowModifyPwd = allowModifyPwd;
            }

            public void setAppLock(int appLock) {
                this.appLock = appLock;
            }

            public void setFirstLoginPassword(int firstLoginPassword) {
                this.firstLoginPassword = firstLoginPassword;
            }

            public void setFrequency(int frequency) {
                this.frequency = frequency;
            }

            public void setIosPolicyCheck(String iosPolicyCheck) {
                this.iosPolicyCheck = iosPolicyCheck;
            }

            public void setLockCtl(int lockCtl) {
                this.lockCtl = lockCtl;
            }

            public void setPhoneBind(int phoneBind) {
                this.phoneBind = phoneBind;
            }

            public void setPhoneValid(int phoneValid) {
                this.phoneValid = phoneValid;
            }

            public void setPwdLevel(int pwdLevel) {
                this.pwdLevel = pwdLevel;
            }

            public void setPwdOpen(int pwdOpen) {
                this.pwdOpen = pwdOpen;
            }

            public void setSessionTimeoutIntervalApp(int sessionTimeoutIntervalApp) {
                this.sessionTimeoutIntervalApp = sessionTimeoutIntervalApp;
            }
        }

    }
}
