package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * 人员所在的一个部门及在该部门的职位
 */
public class Department implements Serializable {

    private static final long serialVersionUID = 1L;

    public String departmentId;
    public String departmentName;
    public String jobTitle;
    public int departmentType;
    public String orgName;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public int getDepartmentType() {
        return departmentType;
    }

    public void setDepartmentType(int departmentType) {
        this.departmentType = departmentType;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
