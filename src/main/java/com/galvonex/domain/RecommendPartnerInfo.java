/*
 * A recommended partner built from a JSONObject: top-level profile fields, an optional nested
 * company object, and an optional lastMsg object. Whether a lastMsg key exists decides
 * isRecommendContact. Status names the numeric codes held in the raw status int.
 */
package com.galvonex.domain;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * 推荐伙伴信息
 */
@NBSInstrumented
public class RecommendPartnerInfo {

    private String id;
    private String userId;
    private String name;
    private String phone;
    private String photoId;
    private String photoUrl;
    private String company_name;
    private String company;
    private String gender;
    private String department;
    private String jobTitle;
    private String msgId;
    private String msg;
    private String toUserId;
    private String fromUserId;
    private String creatTime;
    private boolean isAuth;
    private int vipType;
    private String extId;
    private String invitedExtId;
    /**
     * Never read from JSON; only setAdd changes it.
     */
    private boolean isAdd;
    /**
     * Defaults to true, and stays true when there is no lastMsg object or it has no "read" key.
     */
    private boolean isRead = true;
    private boolean isRecommendContact = false;
    private int status;
    private String contactsName;

    public RecommendPartnerInfo() {

    }

    /**
     * A null object leaves the defaults in place: null strings, false flags, isRead true,
     * isRecommendContact false.
     */
    public RecommendPartnerInfo(JSONObject obj) {
        if (obj == null) {
            return;
        }

        id = obj.optString("id");
        userId = obj.optString("userId");
        name = obj.optString("name");
        phone = obj.optString("phone");
        photoId = obj.optString("photoId");
        photoUrl = obj.optString("photoUrl");
        // Becomes 0 when the key is missing, which is the same value as Status.ADD.
        status=obj.optInt("status");
        contactsName=obj.optString("contactsName");
        // When "company" is an object, its whole JSON text is kept in company, and its name,
        // isAuth and vipType are copied out. When it is absent or not an object, these stay null,
        // false and 0.
        JSONObject jsonObject = obj.optJSONObject("company");
        if (jsonObject != null) {
            company = (jsonObject instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
            company_name = jsonObject.optString("name");
            isAuth = jsonObject.optBoolean("isAuth");
            vipType = jsonObject.optInt("vipType");
        }
        gender = obj.optString("gender");
        department = obj.optString("department");
        jobTitle = obj.optString("jobTitle");
        // The message fields are set only from a nested object, and a message without "read"
        // counts as read.
        JSONObject lastMsgObject = obj.optJSONObject("lastMsg");
        if (lastMsgObject != null) {
            msgId = lastMsgObject.optString("msgId");
            msg = lastMsgObject.optString("msg");
            toUserId = lastMsgObject.optString("toUserId");
            fromUserId = lastMsgObject.optString("fromUserId");
            creatTime = lastMsgObject.optString("creatTime");
            isRead = lastMsgObject.optBoolean("read", true);
        }
        extId = obj.optString("extId");
        invitedExtId = obj.optString("invitedExtId");
        // has checks that the key exists, not its type. A "lastMsg" holding a string or null still
        // makes this a non-recommended contact, even though every message field stays null.
        if(obj.has("lastMsg")){
            isRecommendContact=false;
        }else{
            isRecommendContact=true;
        }
    }

    /**
     * The codes are not contiguous (0, 1, 2, 4, 6), and nothing here converts an int back to a
     * constant, so matching status to a constant means comparing it with getValue.
     */
    public static enum Status{

        ADD(0),WAIT_CONFIRM(1),ACCEPT(2),REJECT(4),ALREADY_ACCEPT(6);

        private final int value;

        private Status(int value){
            this.value = value;
        }

        public int getValue(){
            return this.value;
        }

    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setRecommendContact(boolean recommendContact) {
        isRecommendContact = recommendContact;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isRecommendContact() {
        return isRecommendContact;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyName() {
        return company_name;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public String getDepartment() {
        return department;
    }

    public String getExtId() {
        return extId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getInvitedExtId() {
        return invitedExtId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getUserId() {
        return userId;
    }

    public int getVipType() {
        return vipType;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public boolean isAuth() {
        return isAuth;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }


    public void setAuth(boolean auth) {
        isAuth = auth;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
}
