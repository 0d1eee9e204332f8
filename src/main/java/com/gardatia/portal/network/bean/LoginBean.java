/*
 * Holds a flat login result: identity strings, a long user id, a token, a file server address, int
 * counters and flags, and a security-parameter object. firstLogin and phoneValid are raw ints with
 * no boolean accessors, so callers compare the values themselves. Every accessor returns its field
 * unchanged.
 */
package com.gardatia.portal.network.bean;

public class LoginBean extends BaseResponseBean {
    private String companyName;
    private String email;
    private String fileServer;
    private String job;
    private String number;
    private String token;
    private String userName;
    private String userRealName;
    /**
     * A long, matching the long userId in LoginBeanV3NJ's UserInfoBean, so ids carry across
     * without narrowing.
     */
    private long userID;

    private int count;
    private int firstLogin;
    private int phoneValid;// 是否需要绑定手机号
    /**
     * This resolves to the package-level SecParamBean, which has six switches. It is not the
     * richer nested type of the same name in LoginBeanV3NJ.DataBean, and the two classes are
     * unrelated.
     */
    private SecParamBean secParam;

    public String getCompanyName() {
        return companyName;
    }

    public int getCount() {
        return count;
    }

    public String getEmail() {
        return email;
    }

    public String getFileServer() {
        return fileServer;
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public String getJob() {
        return job;
    }

    public String getNumber() {
        return number;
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

    public long getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFileServer(String fileServer) {
        this.fileServer = fileServer;
    }

    public void setFirstLogin(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

}
