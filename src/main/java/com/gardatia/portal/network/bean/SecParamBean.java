/*
 * Holds six int security switches. Four setters return this and can be chained, as in new
 * SecParamBean().setLockCtl(1).setPwdOpen(1). setFirstLoginPassword and setPhoneBind return void,
 * so they can only end a chain.
 */
package com.gardatia.portal.network.bean;

public class SecParamBean {
    private int lockCtl;
    private int pwdOpen;
    private int pwdLevel;
    private int appLock;
    private int phoneBind;
    private int firstLoginPassword;

    public int getAppLock() {
        return appLock;
    }

    public int getFirstLoginPassword() {
        return firstLoginPassword;
    }

    public int getLockCtl() {
        return lockCtl;
    }

    public int getPhoneBind() {
        return phoneBind;
    }

    public int getPwdLevel() {
        return pwdLevel;
    }

    public int getPwdOpen() {
        return pwdOpen;
    }

    /**
     * Returns this so the call can be followed by another setter.
     */
    public SecParamBean setAppLock(int appLock) {
        this.appLock = appLock;
        return this;
    }

    public void setFirstLoginPassword(int firstLoginPassword) {
        this.firstLoginPassword = firstLoginPassword;
    }

    public SecParamBean setLockCtl(int lockCtl) {
        this.lockCtl = lockCtl;
        return this;
    }

    public void setPhoneBind(int phoneBind) {
        this.phoneBind = phoneBind;
    }

    public SecParamBean setPwdLevel(int pwdLevel) {
        this.pwdLevel = pwdLevel;
        return this;
    }

    public SecParamBean setPwdOpen(int pwdOpen) {
        this.pwdOpen = pwdOpen;
        return this;
    }
}
