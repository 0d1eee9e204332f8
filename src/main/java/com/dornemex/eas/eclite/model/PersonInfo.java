/*
 * Holds the full profile of a person, parsed from a server JSON object by the JSONObject
 * constructor, including contacts, part-time jobs, remarks, company, organisation entries,
 * leaders, roles, custom remarks and tags. Missing string keys become empty strings through
 * optString, while the list fields stay null unless their JSON array is present, and several also
 * need that array to be non-empty. parserToPerson then copies a subset of these fields into a
 * PersonDetail, reusing a cached one for the same id when there is one, so a profile is built
 * first and converted second. equals treats two profiles as the same person by id, falling back to
 * wbUserId.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.AssignLeader;
import com.melvenix.android.domain.DefaultLeader;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.ui.utils.Md5Digest;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.account.login.LoginContact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PersonInfo implements Serializable {


    /**
     * 到期时间
     */
    public String activeTime;
    /**
     * 生日
     */
    public String birthday;
    /**
     * 是否为农历
     */
    public boolean isLunar;
    /**
     * 手机或座机(联系方式)
     */
    public String phone;
    /**
     * 全拼(小写/大写)
     */

    public String fullPinyinCode;
    /**
     * 最后更新时间
     */
    public String lastUpdateTime;
    /**
     * 个人企业Id
     */
    public String eid;
    /**
     * 多个手机号，逗号分隔
     */
    public String phones;
    /**
     * 性别 1 为男，2 为女
     */
    public int gender;
    /**
     * 手动备注
     */

    public String friendRemarks;
    /**
     * 首字拼音(小写/大写)
     */
    public String firstPinyin;
    /**
     * 办公电话2
     */
    public String officePhone2;
    /**
     * 办公电话1
     */
    public String officePhone1;
    /**
     * 当前部门id
     */
    public String orgInfoId;
    /**
     * 多个邮箱，逗号分隔
     */
    public String emails;
    /**
     * 权重
     */
    public String weights;
    /**
     * 邮箱
     */
    public String email;
    /**
     * 是否为公司管理员 1 是 0否
     */
    public int isAdmin;
    /**
     * 网络ID
     */
    public String wbNetworkId;
    /**
     * 部门Id
     */
    public String oId;
    /**
     * 部门成员类型(1 正常 0 待激活)
     */
    public int orgUserType;
    /**
     * 用户 openId
     */
    public String openId;
    /**
     * 人员id
     */
    public String id;
    /**
     * 姓名
     */
    public String name;
    /**
     * 域账号
     */
    public String userName;
    /**
     * 职位
     */
    public String jobTitle;
    /**
     * 工作编号
     */
    public String jobNo;
    /**
     * 部门名称
     */
    public String department;
    /**
     * 全路径部门名称
     */
    public String fulldepartment;
    /**
     * 头像ID（PhotoUrl进行MD5加密）
     */
    public String photoId;
    /**
     * 头像地址
     */
    public String photoUrl;
    /**
     * 头像ID
     */
    public String picId;
    /**
     * 办公手机
     */
    public String defaultPhone;
    /**
     * 全拼(小写/大写)
     */

    public String fullPinyin;


    /**
     * 状态
     */
    public int status = 0;

    /**
     * 外部状态 0 为内部，1 为外部人员
     */
    public int extStatus = 0;

    public boolean isContactFriend = false;//是否为关注好友 real true,  false

    /**
     * 所属组织id
     */
    public String orgId;
    /**
     * 企业名称
     */
    public String eName;
    /**
     * 是否对用户本人隐藏手机号
     */
    public int isHidePhone;
    /**
     * 是否公司管理员 1,是; 0;否
     */
    public int isAdminRight;
    public int permission = 0;
    public boolean verified = false;

    /**
     * 职工身份，in_service：在职；outed：离职
     */
    public String identityId;
    /**
     * 雇佣日期
     */
    public String hireDate;
    /**
     * 转正日期
     */
    public String positiveDate;
    public String hideType;

    /**
     * Contacts from the contact array whose type is not "O"; mOtherContacts below holds the type
     * "O" ones. Both stay null when there is no contact array.
     */
    public List<LoginContact> mLoginContacts;
    public List<LoginContact> mOtherContacts;
    public List<ParttimeJob> mParttimeJobs;

    public String remark;
    /**
     * Parsed form of the remark object; parserToPerson copies remark and its two name fields only
     * when this is non-null.
     */
    public RemarkBean remarkBean;

    /**
     * 所属公司名字（个人企业名称）
     */
    public String company_name;
    /**
     * The company object kept as JSON text; parserToPerson carries it over to
     * PersonDetail.company, whose vip and auth helpers parse it.
     */
    public String company;

    public List<PersonOrgInfo> mPersonOrgInfo;
    public String wbUserId;

    public List<DefaultLeader> defaultLeaderList;
    public List<AssignLeader> assignLeaderList;

    public List<String> roleInfo; // 角色信息
    public String roleInfoStr; // 角色信息拼接

    public String customRemarkStr;
    public List<LoginContact> customRemarks;


    /**
     * 转移的人员是否是竞品公司的,外部好友预留字段,crm外部使用
     */
    public String crmType;
    /**
     * 转移的人员是否是人脉或线索库,外部好友预留字段,crm外部使用
     */
    public boolean move;
    /**
     * 客户Id,外部好友预留字段,crm外部使用
     */
    public String customerId;

    public List<String> extTags;

    /**
     * 所属公司名字，外部好友预留字段,crm外部使用
     */
    public String crmCompany;
    /**
     * 联系人名
     */
    public String contactName;


    /**
     * 用作选人控件的标志
     */
    public String selectEid;


    /**
     * Joins the roles with the enumeration comma 、, e.g. [a, b, c] gives "a、b、c" and a single role
     * gives just that role.
     */
    private String changeRoleInfoToStr(List<String> roleInfo) {
        StringBuilder roleInfoStr = new StringBuilder();
        if (roleInfo != null || roleInfo.size() > 0) {
            int size = roleInfo.size();
            for (int i = 0; i < size; i++) {
                roleInfoStr.append(roleInfo.get(i));
                if (i != size - 1) {
                    roleInfoStr.append("、");
                }
            }
        }
        return roleInfoStr.toString();
    }

    /**
     * Strips every hyphen, e.g. "a-b-c" becomes "abc"; a string without hyphens is returned
     * unchanged, and the argument must not be null.
     */
    public static String geshihuaUserId(String userId) {
        return userId.contains("-") ? userId.replaceAll("-", "") : userId;
    }

    /**
     * Same rule as PersonDetail.equals: equal ids match, else equal wbUserIds decide through
     * !TextFormatUtil.e(wbUserId), else the superclass equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PersonInfo) {
            PersonInfo info = (PersonInfo) o;
            if (id != null && id.equals(info.id)) {
                return true;
            }
            else if (wbUserId != null && wbUserId.equals(info.wbUserId)) {
                return !TextFormatUtil.e(wbUserId);
            }
        }
        return super.equals(o);
    }

    public PersonInfo() {
    }

    /**
     * Scalar keys are read with optString, optInt and optBoolean, so absent keys give "", 0 or the
     * stated default instead of throwing.
     */
    public PersonInfo(JSONObject json) {
        birthday = json.optString("birthday");
        isLunar = json.optBoolean("isLunar", false);
        phone = json.optString("phone");
        fullPinyinCode = json.optString("fullPinyinCode");
        lastUpdateTime = json.optString("lastUpdateTime");
        eid = json.optString("eid");
        phones = json.optString("phones");
        gender = json.optInt("gender");
        friendRemarks = json.optString("description");//服务端变量名
        firstPinyin = json.optString("firstPinyin");
        officePhone2 = json.optString("officePhone2");
        officePhone1 = json.optString("officePhone1");
        orgInfoId = json.optString("orgInfoId");
        emails = json.optString("emails");
        weights = json.optString("weights");
        email = json.optString("email");
        activeTime = json.optString("activeTime");
        isAdmin = json.optInt("isAdmin");
        wbNetworkId = json.optString("wbNetworkId");
        oId = json.optString("oId");
        orgUserType = json.optInt("orgUserType");
        openId = json.optString("openId");
        id = json.optString("id");
        name = json.optString("name");
        userName = json.optString("userName");
        jobTitle = json.optString("jobTitle");
        jobNo = json.optString("jobNo");
        department = json.optString("department");
        fulldepartment = json.optString("fulldepartment");
        photoId = json.optString("photoId");
        photoUrl = json.optString("photoUrl");
        picId = json.optString("picId");
        defaultPhone = json.optString("defaultPhone");
        fullPinyin = json.optString("fullPinyin");

        status = json.optInt("status");
        // status is copied unchanged by parserToPerson, so it keeps the bit layout PersonDetail
        // reads; extStatus becomes PersonDetail.extstatus, where 1 marks an external friend.
        extStatus = json.optInt("extStatus");

        orgId = json.optString("orgId");
        eName = json.optString("eName");
        // 没有企业名称时取 companyName
        if (TextUtils.isEmpty(eName)) {
            eName = json.optString("companyName");
        }
        isHidePhone = json.optInt("isHidePhone");
        // 是否为管理员
        isAdminRight = json.optInt("isAdminRight");

        identityId = json.optString("identityId");
        hireDate = json.optString("hireDate");
        positiveDate = json.optString("positiveDate");
        hideType = json.optString("hideType");

        // Contacts are split by type: "O" goes to mOtherContacts and everything else to
        // mLoginContacts; elements that are not objects, or that LoginContact.parse turns into
        // null, are skipped.
        JSONArray array = json.optJSONArray("contact");
        if (array != null) {

            mLoginContacts = new ArrayList<LoginContact>();
            mOtherContacts = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {

                JSONObject jsonContact = array.optJSONObject(i);
                if (jsonContact != null) {
                    LoginContact contact = LoginContact.parse(jsonContact);
                    if (contact != null) {
                        // 为其它电话的话
                        if ("O".equals(contact.type)) {
                            mOtherContacts.add(contact);
                        } else {
                            mLoginContacts.add(contact);
                        }
                    }
                }
            }

        }


        // mParttimeJobs is whatever ParttimeJob returns for the array and stays null when the key
        // is absent.
        JSONArray arrayParttimeJob = json.optJSONArray("parttimejob");
        if (arrayParttimeJob != null) {
            mParttimeJobs = ParttimeJob.getParttimejobFromJson(arrayParttimeJob);
        }

        // The remark object is kept twice, as raw JSON text in remark and parsed in remarkBean.
        JSONObject jsonRemark = json.optJSONObject("remark");
        if (jsonRemark != null) {
            /*------------------备注--------------------*/
            remark =  jsonRemark instanceof JSONObject? NBSJSONObjectInstrumentation.toString(jsonRemark) : jsonRemark.toString();
            remarkBean = RemarkBean.parse(jsonRemark);
            /*------------------备注--------------------*/
        }

        // company keeps the whole company object as text and company_name its name key; without
        // the object both stay null, which parserToPerson uses to skip copying them.
        JSONObject jsonCompany = json.optJSONObject("company");
        if (jsonCompany != null) {
            company =  jsonCompany instanceof JSONObject? NBSJSONObjectInstrumentation.toString(jsonCompany) : jsonCompany.toString();
            company_name = jsonCompany.optString("name");
        }

        JSONArray orgInfoArray = json.optJSONArray("orgInfo");
        // getJSONObject throws when an element is not an object; that exception is caught per
        // element, so the remaining entries are still parsed.
        if (orgInfoArray != null && orgInfoArray.length() > 0) {
            int size = orgInfoArray.length();
            mPersonOrgInfo = new ArrayList<PersonOrgInfo>(size);
            for (int i = 0; i < size; i++) {
                PersonOrgInfo personOrgInfo = null;
                try {
                    if (orgInfoArray.getJSONObject(i) != null) {
                        personOrgInfo = PersonOrgInfo.parseFromJson(orgInfoArray.getJSONObject(i));
                        mPersonOrgInfo.add(personOrgInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        wbUserId = json.optString("wbUserId");

        // Each leader list is created only for a non-empty array and may still end up empty if the
        // parser returns nothing.
        JSONArray defaultParentList = json.optJSONArray("defaultParentList");
        if (defaultParentList != null && defaultParentList.length() > 0) {
            defaultLeaderList = new ArrayList<>();
            List<DefaultLeader> defaultLeaders = DefaultLeader.getDefaultLeaderList(defaultParentList);
            if (defaultLeaders != null && defaultLeaders.size() > 0) {
                defaultLeaderList.addAll(defaultLeaders);
            }
        }

        JSONArray assignParentList = json.optJSONArray("assignParentList");
        if (assignParentList != null && assignParentList.length() > 0) {
            assignLeaderList = new ArrayList<>();
            List<AssignLeader> assignLeaders = AssignLeader.getAssignLeaderList(assignParentList);
            if (assignLeaders != null && assignLeaders.size() > 0) {
                assignLeaderList.addAll(assignLeaders);
            }
        }
        // roleInfoStr is built once from the filled list; later changes to roleInfo do not update
        // it.
        JSONArray roleInfoJson = json.optJSONArray("roleInfo");
        if (roleInfoJson != null && roleInfoJson.length() > 0) {
            roleInfo = new ArrayList<>();
            for (int i = 0; i < roleInfoJson.length(); i++) {
                roleInfo.add(roleInfoJson.optString(i));
            }
            roleInfoStr = changeRoleInfoToStr(roleInfo);
        }

        // The raw array text goes to customRemarkStr alongside the parsed customRemarks; elements
        // that LoginContact.parse turns into null are dropped.
        JSONArray jsonArray = json.optJSONArray("customRemark");
        if (jsonArray != null && jsonArray.length() > 0) {
            customRemarkStr =  jsonArray instanceof JSONArray? NBSJSONArrayInstrumentation.toString(jsonArray) : jsonArray.toString();
            customRemarks = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject custom = jsonArray.optJSONObject(i);
                LoginContact contact = LoginContact.parse(custom);
                if (contact != null) {
                    customRemarks.add(contact);
                }
            }
        }


        // Each tag is stored through toString of its raw value, so numbers become their text form.
        JSONArray tags = json.optJSONArray("tags");
        if(tags != null && tags.length() > 0){
            extTags = new ArrayList<>();
            for(int i = 0; i < tags.length(); i++){
                extTags.add(tags.opt(i).toString());
            }
        }

        crmCompany = json.optString("crmCompany");
        crmType = json.optString("crmType");
        move = json.optBoolean("move", false);
        customerId = json.optString("customerId");

        // The server sends an int here; only 1 means a followed friend, and a missing key or any
        // other value gives false.
        isContactFriend = json.optInt("isContactFriend", 0) == 1;
        contactName = json.optString("contactName");

        permission = json.optInt("permission", 0);
        verified = json.optBoolean("verified", false);

        // Defaults to the empty string rather than null when absent.
        selectEid = json.optString("selectEid", "");
    }

    /**
     * Returns mOtherContacts, possibly null, when there are no login contacts. Otherwise the other
     * contacts are appended into mLoginContacts itself, so the returned list is that same field,
     * now also holding the others.
     */
    public List<LoginContact> getAllContacts() {
        List<LoginContact> list = mLoginContacts;
        if (list == null || list.isEmpty()) {
            return mOtherContacts;
        }
        List<LoginContact> others = mOtherContacts;
        if (others != null && !others.isEmpty()) {
            list.addAll(others);
        }
        return list;
    }

    /**
     * Checks the given id, not this profile, for AppConfig.extPersonSuffix at its end; it returns
     * false first when TextFormatUtil.h(personId) is true.
     */
    public boolean isExtPerson(String personId) {
        if (TextFormatUtil.h(personId)) {
            return false;
        }
        if (personId.endsWith(AppConfig.extPersonSuffix)) {
            return true;
        }
        return false;
    }

    /**
     * The PersonDetail returned by Cache.getPersonByAltId for this id is reused and its fields
     * overwritten, otherwise a new one is made. The argument only supplies eid and
     * remindRegisterTime and may be null, which leaves those two as they were.
     */
    public PersonDetail parserToPerson(PersonDetail personDetail) {
        PersonDetail person = Cache.getPersonByAltId(this.id);

        if (person == null) {
            person = new PersonDetail();
        }
        person.id = this.id;
        // name, defaultPhone, department and jobTitle are trimmed and null becomes "", e.g. " abc
        // " gives "abc".
        person.name = name != null ? name.trim() : "";
        person.pinyin = fullPinyin;
        person.defaultPhone = defaultPhone != null ? defaultPhone.trim() : "";
        person.department = department != null ? department.trim() : "";
        person.jobTitle = jobTitle != null ? jobTitle.trim() : "";
        person.photoUrl = photoUrl;
        // manager receives isAdmin, while isAdminRight is copied under its own name further down.
        person.manager = isAdmin;
        person.gender = gender;
        person.friendRemarks = friendRemarks;

        person.wbUserId = wbUserId;
        // photoId is the MD5 hex of photoUrl, recomputed so it follows the URL; with a null URL a
        // reused person keeps its previous photoId.
        if (photoUrl != null) {
            person.photoId = Md5Digest.md5Hex(photoUrl);
        }
        person.oid = oId;
        // The remark fields are copied only with a parsed remarkBean, so a profile without a
        // remark leaves those fields of a cached person untouched.
        if (remarkBean != null) {
            person.remark = this.remark;
            person.remark_name = this.remarkBean.name;
            person.remark_companyname = this.remarkBean.companyName;
        }

        person.extstatus = this.extStatus;

        person.status = this.status;

        person.isHidePhone = this.isHidePhone;

        person.isAdminRight = this.isAdminRight;
        if (personDetail != null) {
            // The eid already on the given PersonDetail wins; this profile's eid is used only when
            // that one is empty.
            person.eid = personDetail.eid;
            if (TextUtils.isEmpty(person.eid)) {
                person.eid = this.eid;
            }
            person.remindRegisterTime = personDetail.remindRegisterTime;
        }

        // company_name is non-null only when the JSON had a company object, so company and
        // company_name are copied together or not at all.
        if (company_name != null) {
            person.company_name = company_name;
            person.company = company;
        }

        // The role list is assigned by reference, so the PersonDetail and this profile share the
        // same list object.
        person.roleInfo = roleInfo;
        person.roleInfoStr = roleInfoStr;

        person.picId = picId;

        person.isContactFriend = isContactFriend;
        person.contactName = contactName;

        person.hideType = hideType;
        return person;
    }
}
