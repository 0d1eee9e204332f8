/*
 * Keeps the signed-in user's profile as one shared instance, ref, loaded from AppPrefs and
 * UserPrefs the first time get() runs while its id is empty. The static put and putOpenInfo write
 * a Me's fields to preferences without touching ref, so ref sees them only when it is loaded while
 * its id is empty. Setters such as setDepartment update the instance and its stored value
 * together. getUserId works out the user id by falling back through stored values, and getExtId
 * appends the shared external suffix to it. Group's manager and public-id checks rely on both.
 */
package com.dornemex.eas.eclite.model;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.controller.HeaderController.Header;

import app.global.ExtensionSuffix;
import app.store.AppConfig;
import app.store.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends Header, from which the photoId, photoUrl and logoBitmap used below are inherited.
 */
public class Me extends Header {
    public String id;

    public String userId;// 移动用户userId, extId 和单位唯一

    public String name;

    public String userName;

    public int identityType;

    public String petName;

    public boolean hasOpened;

    public String department;

    public String defaultPhone;

    public String gNo;//用户所在单位下群的序号,0开始,-1即不显示

    public String email;

    public String allEmail;

    public String jobTitle;

    public List<Department> depts = new ArrayList<Department>();//所在部门

    public String birthday;

    public String workStatus;

    public String workStatusJson;//工作状态规范的json

    /**
     * The single instance returned by get(). It is created eagerly, but its fields stay empty
     * until get() loads them.
     */
    private static Me ref = new Me();

    public int gender;

    public String subType;

    public String orgId; // 公司机构id

    public int isAdmin;//是否是管理员 0 不是，1是

    public String openId;

    public String oId;

    public String open_eid;

    public String open_bizId;

    public String open_name;

    public String open_photoUrl;

    public String open_gender;

    public String open_companyName;//当前公司名称

    //移动端转外部用户所使用
    public String erpId;
    public String erpName;
    public String erpRoleId;//角色id
    public String erpRoleName;//角色名称


    /**
     * 获取当前登录用户的完整信息
     *
     * @return
     */
    public static Me get() {
        // The load runs whenever id is empty, so if the stored id is itself empty, every call
        // rereads all preferences. Phone and email come from the UserPrefs bindings rather than
        // the xt_me_defaultPhone and xt_me_email keys that put writes.
        if (TextFormatUtil.isEmpty(ref.id))
        {
            ref.id = AppPrefs.getInstance().getString4("xt_me_id");
            ref.userId = AppPrefs.getInstance().getString4("xt_me_userId");
            ref.name = AppPrefs.getInstance().getString4("xt_me_name");
            ref.userName = AppPrefs.getInstance().getString4("xt_me_user_name");
            ref.identityType = AppPrefs.getInstance().getInt2("xt_me_identity_type");
            ref.petName = AppPrefs.getInstance().getString4("xt_me_petName");
            ref.photoId = AppPrefs.getInstance().getString4("xt_me_photoId");
            ref.photoUrl = AppPrefs.getInstance().getString4("xt_me_photoUrl");
            ref.department = AppPrefs.getInstance().getString4("xt_me_department");
            ref.defaultPhone = UserPrefs.getBindPhone();
            ref.jobTitle = AppPrefs.getInstance().getString4("xt_me_jobTitle");
            ref.email = UserPrefs.getBindEmail();
            ref.allEmail = AppPrefs.getInstance().getString4("xt_me_allEmail");
            ref.isAdmin = AppPrefs.getInstance().getInt2("xt_me_isAdmin");
            ref.gender = AppPrefs.getInstance().getInt2("xt_me_gender");

            ref.openId = AppPrefs.getInstance().getString4("xt_openId");
            ref.orgId = AppPrefs.getInstance().getString4("open_orgId");
            ref.oId = AppPrefs.getInstance().getString4("open_oId");

            // oId falls back to openId when no separate oId is stored.
            if (TextFormatUtil.isEmpty(ref.oId)) {
                ref.oId = ref.openId;
            }
            ref.open_eid = AppPrefs.getInstance().getString4("open_eid");
            ref.open_bizId = AppPrefs.getInstance().getString4("open_bizId");
            ref.open_name = AppPrefs.getInstance().getString4("open_name");
            ref.open_photoUrl = AppPrefs.getInstance().getString4("open_photoUrl");
            ref.open_gender = AppPrefs.getInstance().getString4("open_gender");
            ref.open_companyName = AppPrefs.getInstance().getString4("open_companyname");

            ref.birthday = AppPrefs.getInstance().getString4("xt_me_birthday");
            ref.workStatus = AppPrefs.getInstance().getString4("CurrentWorkStatus");
            ref.workStatusJson = AppPrefs.getInstance().getString4("CurrentWorkStatusJson");
            //外部人员信息
            ref.erpId = AppPrefs.getInstance().getString4("erpId");
            ref.erpName = AppPrefs.getInstance().getString4("erpName");
            ref.erpRoleId = AppPrefs.getInstance().getString4("erpRoleId");
            ref.erpRoleName = AppPrefs.getInstance().getString4("erpRoleName");
        }
        return ref;
    }

    public void setBirthday(String birthday) {
        // Updates both the instance and the stored value, unlike put, which writes only to
        // storage.
        this.birthday = birthday;
        AppPrefs.getInstance().putString4("xt_me_birthday", birthday);
    }

    /*
     * 获得当前用户信息
     */

    public PersonDetail getMe() {
        // Reads from the shared instance through get(), not from this, so calling it on any Me
        // copies the current user. The copy sets hasOpened to 1 and status to 3 instead of taking
        // stored values.
        Me me = Me.get();

        PersonDetail p = new PersonDetail();
        p.id = me.id;
        p.name = me.name;
        p.userName = me.userName;
        p.photoId = me.photoId;
        p.photoUrl = me.photoUrl;
        p.hasOpened = 1;
        p.logoBitmap = me.logoBitmap;
        p.status = 3;
        p.gender = me.gender;
        p.defaultPhone = me.defaultPhone;
        p.oid = me.oId;
        p.defaultPhone = me.defaultPhone;

        return p;
    }

    /**
     * 判断传进来的PersonDetail是不是当前同一部门的
     *
     * @param p
     * @return
     */
    public boolean isSameDepartment(PersonDetail p) {
        // Also compares against get() rather than this. A null department on either side gives
        // false.
        if (p == null || get().department == null)
            return false;

        return get().department.equals(p.department);
    }

    public static void put(Me me) {
        // Writes the given Me to preferences field by field and leaves the shared ref unchanged.
        // Birthday is written only when it is non-null, so a null birthday leaves the stored one
        // in place.
        AppPrefs.getInstance().putString4("xt_me_id", me.id);
        AppPrefs.getInstance().putString4("xt_me_userId", me.userId);
        AppPrefs.getInstance().putString4("xt_me_name", me.name);
        AppPrefs.getInstance().putString4("xt_me_user_name", me.userName);
        AppPrefs.getInstance().putString4("xt_me_petName", me.petName);
        AppPrefs.getInstance().putString4("xt_me_photoId", me.photoId);
        AppPrefs.getInstance().putString4("xt_me_photoUrl", me.photoUrl);
        AppPrefs.getInstance().putString4("xt_me_department", me.department);
        AppPrefs.getInstance().putString4("xt_me_defaultPhone", me.defaultPhone);
        AppPrefs.getInstance().putString4("xt_me_jobTitle", me.jobTitle);
        AppPrefs.getInstance().putString4("xt_me_email", me.email);
        AppPrefs.getInstance().putString4("xt_me_allEmail", me.allEmail);
        AppPrefs.getInstance().putInt3("xt_me_identity_type", me.identityType);
        AppPrefs.getInstance().putInt3("xt_me_isAdmin", me.isAdmin);
        AppPrefs.getInstance().putInt3("xt_me_gender", me.gender);
        if (me.birthday != null) {
            AppPrefs.getInstance().putString4("xt_me_birthday", me.birthday);
        }
    }

    public static void putOpenInfo(Me me) {
        // Stores the open-platform fields plus userName and department. put also writes those two
        // under the same keys, so whichever call runs last wins.
        AppPrefs.getInstance().putString4("open_orgId", me.orgId);
        AppPrefs.getInstance().putString4("open_eid", me.open_eid);
        AppPrefs.getInstance().putString4("open_bizId", me.open_bizId);
        AppPrefs.getInstance().putString4("open_name", me.open_name);
        AppPrefs.getInstance().putString4("open_photoUrl", me.open_photoUrl);
        AppPrefs.getInstance().putString4("open_gender", me.open_gender);

        AppPrefs.getInstance().putString4("xt_openId", me.openId);
        AppPrefs.getInstance().putString4("open_oId", me.oId);

        AppPrefs.getInstance().putString4("open_companyname", me.open_companyName);
        AppPrefs.getInstance().putString4("xt_me_user_name", me.userName);
        AppPrefs.getInstance().putString4("xt_me_department", me.department);
    }

    public static void putPhotoUrl(String photoUrl) {
        // Writes only to storage; the loaded instance keeps its old value.
        AppPrefs.getInstance().putString4("xt_me_photoUrl", photoUrl);
    }

    public static void putGender(int gender) {
        AppPrefs.getInstance().putInt3("xt_me_gender", gender);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Me{");
        sb.append("id='").append(id).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", userName='").append(userName).append('\'');
        sb.append(", identityType=").append(identityType);
        sb.append(", petName='").append(petName).append('\'');
        sb.append(", hasOpened=").append(hasOpened);
        sb.append(", department='").append(department).append('\'');
        sb.append(", defaultPhone='").append(defaultPhone).append('\'');
        sb.append(", gNo='").append(gNo).append('\'');
        sb.append(", email='").append(email).append('\'');
        sb.append(", allEmail='").append(allEmail).append('\'');
        sb.append(", jobTitle='").append(jobTitle).append('\'');
        sb.append(", birthday='").append(birthday).append('\'');
        sb.append(", workStatus='").append(workStatus).append('\'');
        sb.append(", workStatusJson='").append(workStatusJson).append('\'');
        sb.append(", gender=").append(gender);
        sb.append(", isAdmin=").append(isAdmin);
        sb.append(", orgId='").append(orgId).append('\'');
        sb.append(", openId='").append(openId).append('\'');
        sb.append(", oId='").append(oId).append('\'');
        sb.append(", open_eid='").append(open_eid).append('\'');
        sb.append(", open_bizId='").append(open_bizId).append('\'');
        sb.append(", open_name='").append(open_name).append('\'');
        sb.append(", open_photoUrl='").append(open_photoUrl).append('\'');
        sb.append(", open_gender='").append(open_gender).append('\'');
        sb.append(", open_companyName='").append(open_companyName).append('\'');
        sb.append(", subType='").append(subType).append('\'');
        sb.append(", erpId='").append(erpId).append('\'');
        sb.append(", erpName='").append(erpName).append('\'');
        sb.append(", erpRoleId='").append(erpRoleId).append('\'');
        sb.append(", erpRoleName='").append(erpRoleName).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String getUserId() {
        // Fills userId lazily from the field, then UserPrefs.getWbUserId, then openId, and keeps
        // the result in the field so later calls skip the lookups. It can still be empty if all
        // three are.
        if (TextFormatUtil.isEmpty(userId)) {
            userId = UserPrefs.getWbUserId();
            if (TextFormatUtil.isEmpty(userId)) {
                userId = openId;
            }
        }
        return userId;
    }

    /**
     * 返回去掉 "-" 的用户 id
     *
     * @return
     */
    public static String noHenggangUserId() {
        // Removes every hyphen from the current id; for example, "ab-cd-e" becomes "abcde".
        return get().id.contains("-") ? get().id.replaceAll("-", "") : get().id;
    }

    public String getExtId() {
        return getExtId(getUserId());
    }

    public static String getExtId(String userId) {
        // Returns null for empty input instead of the bare suffix.
        if (!TextFormatUtil.isEmpty(userId))
            return userId + ExtensionSuffix.suffix;
        return null;
    }

    public String getCurrentCompanyName() {
        return open_companyName;
    }

    public void setCurrentCompanyName(String companyName) {
        AppPrefs.getInstance().putString4("open_companyname", companyName);
        this.open_companyName = companyName;
    }

    public void setOrgId(String orgId) {
        // Ignores empty values and writes to the shared ref, not to this instance or to
        // preferences.
        if (TextFormatUtil.isNotEmpty(orgId)) {
            ref.orgId = orgId;
        }
    }

    public boolean isCurrentMe(String userOid) {
        // Null input returns false. Ids ending with the external suffix are compared only with the
        // current user's extension id. Other ids match either the plain id or the derived userId.
        if (userOid == null)
            return false;

        //extId比较
        if (userOid.endsWith(ExtensionSuffix.suffix)) {
            return userOid.equals(get().getExtId());
        } else {
            return userOid.equals(get().id) || userOid.equals(get().getUserId());
        }
    }

    public boolean isAdmin() {
        return isAdmin == 1;
    }

    /**
     * 是否允许免费电话：开关开启且绑定了手机号
     *
     * @return
     */
    public static boolean isFreeCallEnable() {
        // The phone is read from the shared instance, which loads it from UserPrefs.getBindPhone.
        return ("1".equals(AppConfig.getInstance().getFreeCallEnable())
                && !TextUtils.isEmpty(Me.get().defaultPhone));
    }

    /**
     * 当前用户所在企业是否为 Kingdee（与 isOnlyKingdee 同一判断）
     */
    public static boolean isKingdeeCompany() {
        return isOnlyKingdee();
    }

    /**
     * 当前用户的联系方式：手机与邮箱
     */
    public static List<Contact> getContacts(Activity activity) {
        // Adds mobile before email, and each only when non-empty, so the list can be empty.
        Me me = get();
        List<Contact> contacts = new ArrayList<Contact>();
        if (!TextUtils.isEmpty(me.defaultPhone)) {
            contacts.add(new Contact("手机", me.defaultPhone, Contact.TYPE_MOBILE));
        }
        if (!TextUtils.isEmpty(me.email)) {
            contacts.add(new Contact("邮箱", me.email, Contact.TYPE_EMAIL));
        }
        return contacts;
    }

    public static boolean isOnlyKingdee() {
        // Compares the shared instance's open_eid with a fixed enterprise id. Because the literal
        // is non-null, a null eid gives false.
        return TextUtils.equals("10109", get().open_eid);
    }

    public void setDepartment(String department) {
        this.department = department;

        AppPrefs.getInstance().putString4("xt_me_department", department);
    }

    @Deprecated
    public void setWorkStatus(String workStatus) {
        // Stores the plain status text. setWorkStatusJson keeps the structured form under its own
        // key.
        this.workStatus = workStatus;

        AppPrefs.getInstance().putString4("CurrentWorkStatus", workStatus);
    }

    public void setWorkStatusJson(String statusJson) {
        this.workStatusJson = statusJson;

        AppPrefs.getInstance().putString4("CurrentWorkStatusJson", statusJson);
    }

}
