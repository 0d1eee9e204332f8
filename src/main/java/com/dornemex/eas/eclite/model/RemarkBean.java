package com.dornemex.eas.eclite.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 给外部联系人所做的备注：备注名、公司与职位
 */
public class RemarkBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String companyName;
    public String jobTitle;

    public static RemarkBean parse(JSONObject json) {
        RemarkBean bean = new RemarkBean();
        bean.name = json.optString("name");
        bean.companyName = json.optString("companyName");
        bean.jobTitle = json.optString("jobTitle");
        return bean;
    }
}
