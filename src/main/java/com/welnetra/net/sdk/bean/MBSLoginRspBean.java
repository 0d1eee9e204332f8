/*
 * Models the login response. The outer type adds a data holder whose DataBean carries first-login
 * and SMS flags, the issued token, a session identifier, and two nested records: SecParamBean for
 * security policy settings and UserInfoBean for the account profile. No field is read to decide
 * another, and each getter returns what its setter last stored. Unset fields stay null or zero, so
 * a response with no secParam yields null from getSecParam rather than an object full of zeros.
 */
package com.welnetra.net.sdk.bean;

public class MBSLoginRspBean extends MBSBaseRspBean {

    /**
     * Stays null until setData runs, so calling getData().getToken() on an unset bean throws
     * NullPointerException.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int firstLogin;//是否是第一次登录；1为是，0为不是；
        /**
         * Stored as plain text; this bean checks neither its format nor any expiry.
         */
        private String token;//生成的token
        private SecParamBean secParam;
        private UserInfoBean userInfo;
        private String sessionItemId;//标识;PC端用作区别多个中心，保留字段，移动端可传任意值；
        /**
         * Separate from SecParamBean.phoneValid: the two fields are set independently, can hold
         * different values, and nothing here reconciles them.
         */
        private int phoneValid;//是否需要短信验证码；1为需要，0为不需要；

        public int getFirstLogin() {
            return firstLogin;
        }

        public void setFirstLogin(int firstLogin) {
            this.firstLogin = firstLogin;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public SecParamBean getSecParam() {
            return secParam;
        }

        public void setSecParam(SecParamBean secParam) {
            this.secParam = secParam;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public String getSessionItemId() {
            return sessionItemId;
        }

        public void setSessionItemId(String sessionItemId) {
            this.sessionItemId = sessionItemId;
        }

        public int getPhoneValid() {
            return phoneValid;
        }

        public void setPhoneValid(int phoneValid) {
            this.phoneValid = phoneValid;
        }

        public static class SecParamBean {

            /**
             * If the value is in seconds as noted, 5 days is 432,000 and 30 days is 2,592,000,
             * both well inside the int range; the setter itself enforces no bounds.
             */
            private int sessionTimeoutIntervalApp;//客户端session时效，取值范围为5～30天，单位为秒；
            /**
             * Only stored here, and the setter accepts zero or negative values unchanged.
             */
            private int frequency;//软加解密频率；单位为秒（s）；当出现耗电过快问题时候，可通过调整此值来优化；
            private int allowModifyPwd;//是否允许修改密码；1为允许，0为不允许；
            private int lockCtl;//账号是否锁定；1为锁定，0为未锁定；
            /**
             * Unlike the int flags around it, this one is a String, so a check on it compares
             * text, and an absent value reads as null rather than zero.
             */
            private String iosPolicyCheck;//ios刷机是否准入
            private int firstLoginPassword;//是否是初始化密码登录；1为是，0为不是；
            private int activePolicy;//激活失败策略；1为销毁数据 ,0为不销毁；
            /**
             * Levels 1 to 3 are described, but any int is stored, so a caller ranking strength
             * with a test such as pwdLevel >= 2 treats 0 as weaker than every listed level.
             */
            private int pwdLevel;//密码复杂度；1为弱，2为中，3为强；
            private int phoneValid;//是否支持短信验证；1为支持，0为不支持；
            private int pwdOpen;//是否进行密码验证；1为是，0为不是；
            private int phoneBind;//是否需要绑定手机号；1为是，0为不是；
            private int appLock;//是否需要开启应用锁定；1为是，0为不是；

            public int getSessionTimeoutIntervalApp() {
                return sessionTimeoutIntervalApp;
            }

            public void setSessionTimeoutIntervalApp(int sessionTimeoutIntervalApp) {
                this.sessionTimeoutIntervalApp = sessionTimeoutIntervalApp;
            }

            public int getFrequency() {
                return frequency;
            }

            public void setFrequency(int frequency) {
                this.frequency = frequency;
            }

            public int getAllowModifyPwd() {
                return allowModifyPwd;
            }

            public void setAllowModifyPwd(int allowModifyPwd) {
                this.allowModifyPwd = allowModifyPwd;
            }

            public int getLockCtl() {
                return lockCtl;
            }

            public void setLockCtl(int lockCtl) {
                this.lockCtl = lockCtl;
            }

            public String getIosPolicyCheck() {
                return iosPolicyCheck;
            }

            public void setIosPolicyCheck(String iosPolicyCheck) {
                this.iosPolicyCheck = iosPolicyCheck;
            }

            public int getFirstLoginPassword() {
                return firstLoginPassword;
            }

            public void setFirstLoginPassword(int firstLoginPassword) {
                this.firstLoginPassword = firstLoginPassword;
            }

            public int getActivePolicy() {
                return activePolicy;
            }

            public void setActivePolicy(int activePolicy) {
                this.activePolicy = activePolicy;
            }

            public int getPwdLevel() {
                return pwdLevel;
            }

            public void setPwdLevel(int pwdLevel) {
                this.pwdLevel = pwdLevel;
            }

            public int getPhoneValid() {
                return phoneValid;
            }

            public void setPhoneValid(int phoneValid) {
                this.phoneValid = phoneValid;
            }

            public int getPwdOpen() {
                return pwdOpen;
            }

            public void setPwdOpen(int pwdOpen) {
                this.pwdOpen = pwdOpen;
            }

            public int getPhoneBind() {
                return phoneBind;
            }

            public void setPhoneBind(int phoneBind) {
                this.phoneBind = phoneBind;
            }

            public int getAppLock() {
                return appLock;
            }

            public void setAppLock(int appLock) {
                this.appLock = appLock;
            }
        }

        /**
         * Holds profile fields only, none of them derived; the ids mix types, with depId and
         * userId held as long but photoId as a String.
         */
        public static class UserInfoBean {

            private String job;//岗位
            private String empNumber;//员工编号
            private long depId;//部门id
            private String email;//邮箱
            private String phoneNumber;//手机号
            private long userId;//用户id
            private String companyName;//公司名称
            private String photoId;//照片id
            private String name;//用户名
            private String loginName;//登录账号

            public String getJob() {
                return job;
            }

            public void setJob(String job) {
                this.job = job;
            }

            public String getEmpNumber() {
                return empNumber;
            }

            public void setEmpNumber(String empNumber) {
                this.empNumber = empNumber;
            }

            public long getDepId() {
                return depId;
            }

            /**
             * Takes an int, which Java widens to the long field, so values set through this method
             * stay within the int range even though getDepId returns a long.
             */
            public void setDepId(int depId) {
                this.depId = depId;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public void setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
            }

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public String getPhotoId() {
                return photoId;
            }

            public void setPhotoId(String photoId) {
                this.photoId = photoId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLoginName() {
                return loginName;
            }

            /**
             * Overwrites the stored login name; null is accepted and stored like any other value.
             */
            public void setLoginName(String loginName) {
                this.loginName = loginName;
            }
        }
    }
}
