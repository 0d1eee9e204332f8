package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.Department;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个人的资料：姓名、头像、所在组织与部门（depts）、联系方式（contacts，type 1 手机 2 电话 3 邮箱 4 其他）
 */
public class PersonInfoResponse extends Response {

    private String name;
    private String wbUserId;
    private String photoUrl;
    private boolean hasOpened;
    private int status;
    private String defaultPhone;
    private String orgId;
    private String department;
    private String jobTitle;
    private String fullPinyin;
    private final List<Department> depts = new ArrayList<Department>();
    private final List<Contact> contacts = new ArrayList<Contact>();

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        name = data.optString("name");
        wbUserId = data.optString("wbUserId");
        photoUrl = data.optString("photoUrl");
        hasOpened = data.optBoolean("hasOpened");
        status = data.optInt("status");
        defaultPhone = data.optString("defaultPhone");
        orgId = data.optString("orgId");
        department = data.optString("department");
        jobTitle = data.optString("jobTitle");
        fullPinyin = data.optString("fullPinyin");
        JSONArray deptArray = data.optJSONArray("depts");
        if (deptArray != null) {
            for (int i = 0; i < deptArray.length(); i++) {
                JSONObject o = deptArray.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                Department d = new Department();
                d.departmentId = o.optString("departmentId");
                d.departmentName = o.optString("departmentName");
                d.jobTitle = o.optString("jobTitle");
                d.orgName = o.optString("orgName");
                d.departmentType = o.optInt("departmentType");
                depts.add(d);
            }
        }
        JSONArray contactArray = data.optJSONArray("contacts");
        if (contactArray != null) {
            for (int i = 0; i < contactArray.length(); i++) {
                JSONObject o = contactArray.optJSONObject(i);
                if (o != null) {
                    contacts.add(new Contact(o.optString("text"), o.optString("value"), o.optInt("type")));
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getWbUserId() {
        return wbUserId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public boolean isHasOpened() {
        return hasOpened;
    }

    public int getStatus() {
        return status;
    }

    public String getDefaultPhone() {
        return defaultPhone;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getDepartment() {
        return department;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getFullPinyin() {
        return fullPinyin;
    }

    public List<Department> getDepts() {
        return depts;
    }

    public List<Contact> getContacts() {
        return contacts;
    }
}
