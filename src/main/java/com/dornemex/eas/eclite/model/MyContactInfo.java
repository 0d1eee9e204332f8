/*
 * Reads a contact card JSON object into flat fields: name, job title, mobile and work phone,
 * email, company and department. Each field comes from an array under its own key. All parsing
 * happens once in the constructor, and the getters only return what it stored. Fields that never
 * match stay null.
 */
package com.dornemex.eas.eclite.model;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的通讯录信息
 */
public class MyContactInfo implements Serializable {
    private String name;
    private String job;
    private String cellPhone;
    private String telephone;
    private String email;
    private String company;
    private String department;
    private boolean jobIsOk = false;

    /**
     * json must be non-null; missing or malformed sections are skipped through the opt* calls
     * rather than throwing.
     */
    public MyContactInfo(JSONObject json) {
        JSONArray nameArray = json.optJSONArray("name");
        if (nameArray != null) {
            if (nameArray.length() != 0) {
                JSONObject nameObj = nameArray.optJSONObject(0);
                if (nameObj != null) {
                    // family_name and given_name are joined with no separator, and optString turns
                    // a missing part into "". So a card with only given_name yields just that
                    // name.
                    name = nameObj.optString("family_name")
                            + nameObj.optString("given_name");
                }
            }
        }

        // Runs after the name parts, so a first formatted_name entry replaces them, even when its
        // item is empty.
        JSONArray formattedNameArray = json.optJSONArray("formatted_name");
        if (formattedNameArray != null) {
            if (formattedNameArray.length() != 0) {
                JSONObject familyNameObj = formattedNameArray.optJSONObject(0);
                if (familyNameObj != null) {
                    name = familyNameObj.optString("item");
                }
            }
        }

        JSONArray phoneArray = json.optJSONArray("telephone");
        // Every entry is checked, and only its first type decides the slot. A later cellular or
        // work number overwrites an earlier one, so the last match wins.
        for (int i = 0; phoneArray != null && i < phoneArray.length(); i++) {
            JSONObject phoneObject = phoneArray.optJSONObject(i);
            if (phoneObject != null) {
                JSONObject item = phoneObject.optJSONObject("item");
                if (item != null) {
                    String number = item.optString("number");
                    JSONArray typeArray = item.optJSONArray("type");
                    if (typeArray != null) {
                        if (typeArray.length() != 0) {
                            String option = typeArray.optString(0);
                            if (option.equals("cellular")) {
                                cellPhone = number;
                            }
                            if (option.equals("work")) {
                                this.telephone = number;
                            }
                        }
                    }
                }
            }
        }

        JSONArray organizationArray = json.optJSONArray("organization");
        for (int i = 0; organizationArray != null && i < organizationArray.length(); i++) {
            JSONObject organizationObject = organizationArray.optJSONObject(i);
            if (organizationObject != null) {
                JSONObject organizationItem = organizationObject.optJSONObject("item");
                if (organizationItem != null) {
                    String departmentValue = organizationItem.optString("unit");
                    String companyValue = organizationItem.optString("name");
                    //获取包含指定文字的公司名称
                    if (null != companyValue
                            && companyValue.contains(AppHelper.getString3(R.string.setting_layout_set_company_left_text))) {
                        company = companyValue;
                    }
                    // Department takes the first unit seen while it is still empty, plus any later
                    // non-empty unit. So the last non-empty unit wins, and an empty unit never
                    // clears a department already set.
                    if (StringUtils2.isEmpty(department) || StringUtils2.isNotEmpty(departmentValue)) {
                        department = departmentValue;
                    }
                }
            }
        }

        // Only the first title entry and the first email entry are used.
        JSONArray titleArray = json.optJSONArray("title");
        if (titleArray != null) {
            if (titleArray.length() != 0) {
                JSONObject titleObject = titleArray.optJSONObject(0);
                if (titleObject != null) {
                    job = titleObject.optString("item");
                }
            }
        }

        JSONArray emailArray = json.optJSONArray("email");
        if (emailArray != null) {
            if (emailArray.length() != 0) {
                JSONObject emailObject = emailArray.optJSONObject(0);
                if (emailObject != null) {
                    email = emailObject.optString("item");
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getJob() {
        return job;
    }

    public String getCompany() {
        return company;
    }

    public String getDepartment() {
        return department;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

}
