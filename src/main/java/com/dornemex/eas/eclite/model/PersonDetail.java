/*
 * Holds one person or public account as plain public fields, filled by other code or by
 * parseOrgPerson from a department-member JSON object. Identity rests on id with wbUserId as a
 * fallback, in both equals and hashCode, and the list lookups isContactPerson and
 * isContainsIdForList build on that equality. The int status is a bit set read by isAcitived,
 * hasOpened, isFavorited and isPublicAccount, and isCanShare and isPubSafeMode combine it with
 * share. The company field holds a JSON string that the vip and auth helpers parse again on each
 * call. setPersonContactsByType must run after contacts is filled for mobilePhone, phone and email
 * to reflect it.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.im.forward.ForwardTarget;
import app.global.ExtensionSuffix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：真正描述一个人的所有信息
 */
@NBSInstrumented
public class PersonDetail extends HeaderController.Header implements ForwardTarget {

    private static final long serialVersionUID = 1L;
    //必须加static

    public PersonDetail() {
    }


    public String id;
    public String name;
    public String userName; //用户自己设置的域账号
    public String pinyin;
    public String defaultPhone;
    public String department;
    public String jobTitle;
    /**
     * Set to 1 or 0 by parseOrgPerson from the boolean hasOpened key; the hasOpened() method reads
     * bit 1 of status instead and never looks at this field.
     */
    public int hasOpened;
    public int status;	//用户状态位：第0位活跃，第1位已开通，第2位已收藏，第3位公众号
    public int extstatus;
    public String selectcontacts = "1";
    public String clientId;
    public int sychFlag;
    public int gender;
    public String[] pinyins;
    public String lastUseTime;
    public String identity_postion;
    public int share = 1;//1 可转发分享，0 为公众号安全模式；默认能转发分享
    public String i18nNames;//国际化名称
    public boolean isMailContact;
    public int subscribe;//是否关注的用户
    public int fold;//是否折叠
    public int manager = 0;//0 表示非管理员，  1 表示管理员
    public int reply;		//消息是否可回复 1 可回复，0不可回复
    public int canUnsubscribe;//是否可取消关注  1 可取消，0不可取消。默认不可取消
    public String menuStr;	//设置菜单jsonArray
    public int groupPosition;
    public int childPosition;
    public List<XtMenu> menu = new ArrayList<XtMenu>(); //设置菜单集合
    public String note;//便签

    public String wbUserId;

    public String userId; //openId


    public String eName;//公司名称

    public String friendRemarks;

    public String stort  = "";
    public boolean isFirstAlphabet = false;

    public String activeTime;

    public int greeted = 0;//是否已打招呼
    public String oid;       //租户id
    public String eid;       //个人企业id

    public String sortLetter;//通讯录中一个人或公众号用这个"name"参加排序

    public boolean isShowInSelectViewBottm = true;  //是否在选择器的底部显示
    public int isHidePhone;
    public String hideType;
    public String remindRegisterTime;//	提醒注册时间
    public String company_name;//	所属公司名字
    public String remark_name;//	在公司中的备注名称
    public String remark_companyname;//	在公司中的名称
    public String remark;// 其他备注

    public boolean reject;  //是否已拒绝
    public String company;//保存的是"company"字段，解析的是company里面的vipinfo
    public int isAdminRight;//	是否公司管理员	1：是	0：否

    public String workStatus;//工作状态
    public boolean isFake;
    public boolean isNotShowJob;//是否展示显示职务，用于系统消息展示

    public String picId; //头像图片id

    public List<String> roleInfo; // 角色信息
    public String roleInfoStr; //角色信息拼接

    public int ctFlag;//是否为通讯录好友
    public boolean isContactFriend = false;//是否为关注好友 real true,  false
    public String contactName;//通讯录好友真名
    public String contactNamePY;//拼音
    public String contactUserStatus;//通讯录好友状态
    public String recommend;

    public String workStatusJson;

    public String longOrgIdsStr;

    public String defaultEmail;
    public String firstPinyin;
    public boolean isPartTimeJob;//是否兼职
    public boolean isDeptLeader;//是否部门负责人
    /**
     * Source list for setPersonContactsByType; the three lists below are rebuilt from it only when
     * that method runs, so they go stale if contacts changes afterwards.
     */
    public List<Contact> contacts = new ArrayList<Contact>();//联系方式
    public List<Department> depts = new ArrayList<Department>();//所在部门
    public List<String> mobilePhone = new ArrayList<String>();//手机（由 contacts 分出）
    public List<String> phone = new ArrayList<String>();//电话（由 contacts 分出）
    public List<String> email = new ArrayList<String>();//邮箱（由 contacts 分出）

    /**
     * 按类型把 contacts 分到 mobilePhone、phone、email 中
     */
    public void setPersonContactsByType() {
        // Clearing first makes the split repeatable: calling it twice gives the same three lists,
        // not doubled entries.
        mobilePhone.clear();
        phone.clear();
        email.clear();
        for (Contact c : contacts) {
            // Null entries and entries with an empty value are dropped, so the derived lists hold
            // only usable strings.
            if (c == null || TextUtils.isEmpty(c.value)) {
                continue;
            }
            // TYPE_OTHER numbers are grouped with mobile numbers; a type not named in these
            // branches is ignored.
            if (c.type == Contact.TYPE_MOBILE || c.type == Contact.TYPE_OTHER) {
                mobilePhone.add(c.value);
            } else if (c.type == Contact.TYPE_PHONE) {
                phone.add(c.value);
            } else if (c.type == Contact.TYPE_EMAIL) {
                email.add(c.value);
            }
        }
    }

    /**
     * 由组织架构接口中部门成员的 json 构造
     */
    public static PersonDetail parseOrgPerson(JSONObject obj) {
        // Only the keys read below are filled; every other field keeps its declared default, and
        // missing string keys become the empty string through optString.
        PersonDetail p = new PersonDetail();
        p.id = obj.optString("personId");
        p.name = obj.optString("name");
        p.photoUrl = obj.optString("photoUrl");
        p.photoId = obj.optString("photoId");
        p.jobTitle = obj.optString("jobTitle");
        p.department = obj.optString("department");
        p.defaultPhone = obj.optString("defaultPhone");
        p.status = obj.optInt("status");
        // The JSON carries a boolean here, stored as 1 or 0 to fit the int field.
        p.hasOpened = obj.optBoolean("hasOpened") ? 1 : 0;
        // Compared as the string "1"; optString turns a numeric 1 into "1" too, and any other
        // value or a missing key gives false.
        p.isPartTimeJob = "1".equals(obj.optString("isPartJob"));
        p.isDeptLeader = obj.optInt("isLeader") == 1;
        return p;
    }

    @Override
    public boolean equals(Object o) {
        // Two people match when their ids are equal; failing that, when their wbUserIds are equal,
        // in which case the result is !TextFormatUtil.e(wbUserId). Every other case, including
        // objects that are not PersonDetail, falls back to the superclass equals.
        if (o instanceof PersonDetail) {
            PersonDetail person = (PersonDetail) o;
            if (id != null && id.equals(person.id)) {
                return true;
            }
            else if (wbUserId != null && wbUserId.equals(person.wbUserId)) {
                return !TextFormatUtil.e(wbUserId);
            }

        }
        return super.equals(o);
    }
    
    public boolean isPublicAccount() {
    	// Bit 3 of status; for example status 9 (binary 1001) is a public account and also active
    	// through bit 0, while status 6 (binary 0110) is not a public account.
    	return ((status >> 3) & 0x01) == 1;
    }
    
    public boolean isExtFriend() {
    	return extstatus == 1;
    }
    
    /**
     * contains uses equals, so a match by id or wbUserId is found first; the loop then lets a fake
     * person match any listed person whose id contains this id or is contained in it, e.g. id
     * "123" against "123_x".
     */
    public boolean isContactPerson(List<PersonDetail> personDetails){
    	if(personDetails.contains(this)){
    		return true;
    	}else{
    		for(PersonDetail person : personDetails){
    			if(isFake && !TextFormatUtil.f(id) && (id.contains(person.id) || person.id.contains(id))){
    				return true;
    			}
    		}
    	}
    	return false;
    }

    public boolean isExtPerson() {
        // An id ending in ExtensionSuffix.suffix marks an external person; a null id is never
        // external.
        return id != null && id.endsWith(ExtensionSuffix.suffix);
    }

    public boolean isContainsIdForList(List<String> personDetails){
        if(personDetails.contains(this.id)){
            return true;
        }else{
            for(String personId : personDetails){
                if(isFake && !TextFormatUtil.f(id) && (id.contains(personId) || personId.contains(id))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For non-external people wbUserId is returned as is; for external ones with a blank wbUserId,
     * the id cut at the last occurrence of the suffix is used, e.g. "abc" followed by the suffix
     * gives "abc".
     */
    public String getExtPersonWbUserId() {
        if (!isExtPerson()) {
            return wbUserId;
        }
        String wbUserId = this.wbUserId;
        if (StringUtils2.isBlank(wbUserId) && id != null) {
            if (id.contains(ExtensionSuffix.suffix)) {
                wbUserId = id.substring(0, id.lastIndexOf(ExtensionSuffix.suffix));
            }
        }
        return wbUserId;
    }

    /**
     * Works on the given person, not on this one: returns its wbUserId with the external suffix
     * appended, or "" for a null person or when TextFormatUtil.h(wbUserId) is true.
     */
    public String getPersonExtId(PersonDetail personDetail) {
        if (personDetail == null) {
            return "";
        }
        if (TextFormatUtil.h(personDetail.wbUserId)) {
            return "";
        }
        return personDetail.wbUserId + ExtensionSuffix.suffix;
    }

    public boolean isExtFriendCompanyVip(PersonDetail personDetail) {
        // Any vipType above zero counts; a missing, unparsable or zero value gives false.
        int type = getExtPersonCompanyVipType(personDetail);
        return type > 0;

    }

    /**
     * Reads vipType from the person's company JSON string; a null person,
     * TextFormatUtil.h(company) being true, or a parse exception all yield 0.
     */
    public int getExtPersonCompanyVipType(PersonDetail personDetail) {
        if (personDetail == null) {
            return 0;
        }
        String companyMsg = personDetail.company;
        if(TextFormatUtil.h(companyMsg)) {
            return 0;
        }
        int vipType = 0;
        try {
            vipType = NBSJSONObjectInstrumentation.init(companyMsg).optInt("vipType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vipType;
    }

    /**
     * Same parsing path as getExtPersonCompanyVipType but reads isAuth, which is false when absent
     * or when parsing fails.
     */
    public boolean isExtPersonCompanyAuth(PersonDetail personDetail) {
        if (personDetail == null) {
            return false;
        }
        String companyMsg = personDetail.company;
        if(TextFormatUtil.h(companyMsg)) {
            return false;
        }
        boolean isAuth = false;
        try {
            isAuth = NBSJSONObjectInstrumentation.init(companyMsg).optBoolean("isAuth");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAuth;
    }




    public boolean isAdminRight() {
        return isAdminRight == 1;
    }

    /**
     * Only public accounts can be blocked: for them sharing is allowed just when share equals 1,
     * so 0 or any other value refuses; every non-public person may share.
     */
    public boolean isCanShare(String ecmm){
    	if(isPublicAccount()){
			if(share != 1){
				return false;
	    	}else {
	    		return true;
			}
		}
    	
    	return true;
    }
        
    public boolean isFavorited() {
    	return ((status >> 2) & 0x01) == 1;
    }
    
    /**
     * A public account with share 0; one with share 2 is neither in safe mode nor shareable under
     * isCanShare.
     */
    public boolean isPubSafeMode() {
    	return isPublicAccount() && share == 0;
    }
    public boolean isAcitived(){
    	// Bit 0 of status; status 2 (binary 10) is opened but not active.
    	return (status & 0x0001) == 1;
    }
    
    public boolean hasOpened(){
    	return ((status >> 1) & 0x01) == 1;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public boolean isFake() {
        return isFake;
    }

    @Override
    public String getTargetId() {
        return id;
    }

    /**
     * Uses the same keys as equals in the same order, id first then wbUserId, so people equal by
     * id share a hash; with both empty the superclass hash is used.
     */
    @Override
    public int hashCode() {
        if(!TextUtils.isEmpty(id))
            return id.hashCode();
        if(!TextUtils.isEmpty(wbUserId))
            return wbUserId.hashCode();
        return super.hashCode();
    }


    /**
     * Backs getEmail and setEmail and the email key of toMailContactJSON; it is separate from the
     * email list and from defaultEmail.
     */
    private String mailAddress;

    public String getEmail() {
        return mailAddress;
    }

    public void setEmail(String email) {
        this.mailAddress = email;
    }

    /**
     * Builds the mail-contact payload from six fields; org.json drops a key put with a null value,
     * so unset fields are absent rather than null. A JSONException is only printed and the partly
     * filled object is still returned.
     */
    public JSONObject toMailContactJSON() {
        JSONObject root = new JSONObject();
        try {
            root.put("personId", id);
            root.put("name", name);
            root.put("email", mailAddress);
            root.put("phone", defaultPhone);
            root.put("department", department);
            root.put("jobTitle", jobTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }

    @Override
    public String toString() {
        // Lists most scalar fields and writes mailAddress under the key email; contacts, depts and
        // the split phone and email lists are not included.
        return "PersonDetail{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", userName='" + userName + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", defaultPhone='" + defaultPhone + '\'' +
                ", department='" + department + '\'' +
                ", jobTitle='" + jobTitle + '\'' +
                ", hasOpened=" + hasOpened +
                ", status=" + status +
                ", extstatus=" + extstatus +
                ", selectcontacts='" + selectcontacts + '\'' +
                ", clientId='" + clientId + '\'' +
                ", sychFlag=" + sychFlag +
                ", gender=" + gender +
                ", pinyins=" + Arrays.toString(pinyins) +
                ", lastUseTime='" + lastUseTime + '\'' +
                ", identity_postion='" + identity_postion + '\'' +
                ", share=" + share +
                ", i18nNames='" + i18nNames + '\'' +
                ", subscribe=" + subscribe +
                ", fold=" + fold +
                ", manager=" + manager +
                ", reply=" + reply +
                ", canUnsubscribe=" + canUnsubscribe +
                ", menuStr='" + menuStr + '\'' +
                ", groupPosition=" + groupPosition +
                ", childPosition=" + childPosition +
                ", menu=" + menu +
                ", note='" + note + '\'' +
                ", wbUserId='" + wbUserId + '\'' +
                ", userId='" + userId + '\'' +
                ", eName='" + eName + '\'' +
                ", friendRemarks='" + friendRemarks + '\'' +
                ", stort='" + stort + '\'' +
                ", isFirstAlphabet=" + isFirstAlphabet +
                ", activeTime='" + activeTime + '\'' +
                ", greeted=" + greeted +
                ", oid='" + oid + '\'' +
                ", eid='" + eid + '\'' +
                ", sortLetter='" + sortLetter + '\'' +
                ", isShowInSelectViewBottm=" + isShowInSelectViewBottm +
                ", isHidePhone=" + isHidePhone +
                ", hideType='" + hideType + '\'' +
                ", remindRegisterTime='" + remindRegisterTime + '\'' +
                ", company_name='" + company_name + '\'' +
                ", remark_name='" + remark_name + '\'' +
                ", remark_companyname='" + remark_companyname + '\'' +
                ", remark='" + remark + '\'' +
                ", company='" + company + '\'' +
                ", isAdminRight=" + isAdminRight +
                ", workStatus='" + workStatus + '\'' +
                ", isFake=" + isFake +
                ", isNotShowJob=" + isNotShowJob +
                ", picId='" + picId + '\'' +
                ", roleInfo=" + roleInfo +
                ", roleInfoStr='" + roleInfoStr + '\'' +
                ", ctFlag=" + ctFlag +
                ", isContactFriend=" + isContactFriend +
                ", contactName='" + contactName + '\'' +
                ", contactNamePY='" + contactNamePY + '\'' +
                ", contactUserStatus='" + contactUserStatus + '\'' +
                ", recommend='" + recommend + '\'' +
                ", workStatusJson='" + workStatusJson + '\'' +
                ", longOrgIdsStr='" + longOrgIdsStr + '\'' +
                ", reject=" + reject +
                ", email='" + mailAddress + '\'' +
                '}';
    }
}
