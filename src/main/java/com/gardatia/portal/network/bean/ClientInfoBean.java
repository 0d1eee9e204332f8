/*
 * Carries a user's profile as eight String fields on top of BaseResponseBean, each with a plain
 * getter and setter and each null until set.
 */
package com.gardatia.portal.network.bean;

/**
 * 用户信息
 */
public class ClientInfoBean extends BaseResponseBean {
    private String companyName;// 公司名称
    private String deptName;// 部门名称
    private String email;// 邮箱
    private String job;// 岗位
    private String number;
    /**
     * Stored as a String, so leading zeros and a plus sign are kept exactly as given.
     */
    private String phone;// 手机号
    /**
     * Held as a full URL string; unlike AppInfo.getIconUrl, nothing here builds it from a file id.
     */
    private String portraitUrl;// 头像URL
    private String username;// 用户名字

    public String getCompanyName() {
        return companyName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getEmail() {
        return email;
    }

    public String getJob() {
        return job;
    }

    public String getNumber() {
        return number;
    }

    public String getPhone() {
        return phone;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
