/*
 * Holds one person's company, department, job title, person id and eid. It is filled either
 * through setters or directly from a JSONObject.
 */
package com.galvonex.contact.domain;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 组队接口返回的人员数据
 *
 */

public class PersonTeamInfo implements Serializable {
    private String companyName;
    private String jobTitle;
    private String personId;
    private String department;
    private String eId;

    public PersonTeamInfo() {

    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDepartment() {
        return department;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getPersonId() {
        return personId;
    }

    /**
     * The accessor names geteId and seteId follow the field eId as written, while the JSON key
     * read for it is eid.
     */
    public String geteId() {
        return eId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }

    public PersonTeamInfo(JSONObject personJSON) {
        // A null object leaves every field null, as the no-argument constructor does. Otherwise
        // optString fills missing keys with an empty string, so a parsed instance never holds
        // null.
        if (personJSON != null) {
            this.companyName = personJSON.optString("companyName");
            this.jobTitle = personJSON.optString("jobTitle");
            this.personId = personJSON.optString("personId");
            this.department = personJSON.optString("department");
            this.eId = personJSON.optString("eid");
        }
    }
}
