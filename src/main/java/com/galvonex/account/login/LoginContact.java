/*
 * Holds one login-page contact entry (type code, label, value, plus optional publicid, uri,
 * permission and inputType) and converts it to and from other forms. SDK contact items go through
 * transformFromSDK, or through the company expanders for type-4 items, into LoginContact lists
 * (dealwith) or into one Gson-serialized ContactCard (getJson). constructJSONArray writes a list
 * out as JSON. getMyContactsFromJson reads a JSON array stored in the user preferences back
 * through parse and groups the entries by type. The label constants come from string resources, so
 * the stored names are localized text.
 */
package com.galvonex.account.login;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.pelrofen.sdk.ContactInfo;
import com.melvenix.android.data.JsonBean;
import com.melvenix.android.data.AppDataStore;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.ContactCard;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录页面 联系人信息
 */
@NBSInstrumented
public class LoginContact extends JsonBean implements Serializable,IProguardKeeper {

    private static final long serialVersionUID = 1L;
    /**
     * Only compared with "date" in isDateType; parse fills it from the "inputType" key.
     */
    public String inputType;
    public final static String MIMETYPE_DATE = "date";
    public final static String MIMETYPE_SCHEMA = "schema";

    /**
     * Type codes kept in type: transformFromSDK produces N, P, E and CA, the company expander
     * produces C, and O only arrives through parsed JSON.
     */
    public static final String TYPE_NAME = "N";
    public static final String TYPE_PHONE = "P";
    public static final String TYPE_EMAIL = "E";
    public static final String TYPE_COMPANY = "C";
    public static final String TYPE_COMPANY_ADDRESS = "CA";
    //其他类型信息
    public static final String TYPE_OTHER = "O";

    public static final String PERMISSION_WRITABLE = "W";
    public static final String PERMISSION_READONLY = "R";

    public String type;
    public String value;
    public String name;
    public String publicid;
    public String uri;
    /**
     * Defaults to writable for constructed entries, but parse overwrites it with optString, which
     * gives an empty string when the key is absent.
     */
    public String permission = PERMISSION_WRITABLE;

    public boolean isDateType() {
        // True when inputType equals "date" (the MIMETYPE_DATE value) or the label contains the
        // localized birthday string; a null name only skips the second test.
        if ("date".equals(inputType) || (name != null && name.contains(AppUtils.getString2(R.string.userinfo_operate_birthday))))
            return true;
        return false;
    }

    /**
     * Labels are resolved through AppUtils.getString2 once, when each nested class is first
     * loaded, and then stay fixed for the life of the process.
     */
    public static class NameType {
        public static final String name = AppUtils.getString2(R.string.outside_friends_invite_list_item_colleague_join_text_text);
        public static final String englishName = AppUtils.getString2(R.string.english_name);
    }

    public static class PhoneType {
        public static final String phone = AppUtils.getString2(R.string.telphone);
        public static final String department = AppUtils.getString2(R.string.act_userinfo_department_item_contact_text_text);
        public static final String fax = AppUtils.getString2(R.string.fax);
    }

    public static class EmailType {
        public static final String email = AppUtils.getString2(R.string.contact_email);
    }

    public static class CompanyType {
        public static final String company = AppUtils.getString2(R.string.setting_layout_set_company_left_text);
        public static final String department = AppUtils.getString2(R.string.trusted_device_list_header_tv_account_safe_devicename_text);
        public static final String jobTitle = AppUtils.getString2(R.string.setting_layout_set_job_left_text);
        public static final String title = AppUtils.getString2(R.string.title);
    }

    public static class AddressType {
        public static final String homeAddress = AppUtils.getString2(R.string.home_add);
        public static final String companyAddress = AppUtils.getString2(R.string.company_add);
        public static final String otherAddress = AppUtils.getString2(R.string.other_address);
    }

    public LoginContact() {

    }

    public LoginContact(String type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public static JSONArray constructJSONArray(List<LoginContact> list) {
        // Returns null rather than an empty array for a null or empty list, so callers must handle
        // null.
        if (null == list || list.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (LoginContact c : list) {
            // Each element is serialized with the toJson it inherits from JsonBean.
            array.put(c.toJson());
        }
        return array;
    }

    public static List<LoginContact> dealwith(List<ContactInfo.ContactItem> data) {
        List<LoginContact> lists = new ArrayList<>();
        // Output order follows input order; one company item can add up to three entries, and any
        // other item adds one entry or none.
        for (ContactInfo.ContactItem item : data) {
            // 4: company / work item
            if (item.getType() == 4) {
                getLoginContactWithCompany(item, lists);
            } else {
                getLoginContactWithoutCompany(item, lists);
            }
        }
        return lists;
    }

    private static ContactCard.WorkInfo getCompanyBean(ContactInfo.ContactItem item) {
        ContactCard.WorkInfo workInfo = new ContactCard.WorkInfo();
        // The cast assumes every type-4 item is a ContactInfo.CompanyItem, which is the only case
        // in which getJson calls this.
        ContactInfo.CompanyItem citem = (ContactInfo.CompanyItem) item;
        // Only non-empty fields are set, so the unset ones stay null in the WorkInfo.
        if (!StringUtils2.isEmpty(citem.getCompany())) {
            workInfo.setCompany(new ContactCard.ContactField(CompanyType.company, citem.getCompany()));
        }
        if (!StringUtils2.isEmpty(citem.getDepartment())) {
            workInfo.setDepartment(new ContactCard.ContactField(CompanyType.department, citem.getDepartment()));
        }
        if (!StringUtils2.isEmpty(citem.getTitle())) {
            workInfo.setJobtitle(new ContactCard.ContactField(CompanyType.jobTitle, citem.getTitle()));
        }
        return workInfo;
    }

    public static String getJson(List<ContactInfo.ContactItem> data) {
        List<ContactCard.WorkInfo> companys = new ArrayList<>();
        List<ContactCard.ContactField> names = new ArrayList<>();
        List<ContactCard.ContactField> phones = new ArrayList<>();
        List<ContactCard.ContactField> emails = new ArrayList<>();
        List<ContactCard.ContactField> addresss = new ArrayList<>();
        for (ContactInfo.ContactItem item : data) {
            if (item.getType() == 4) {
                companys.add(getCompanyBean(item));
            } else {
                // Uses the overload that turns an item it cannot convert into a bean with an empty
                // type, so bean.type is never null; such a bean matches none of the checks below
                // and is dropped.
                LoginContact bean = getLoginContactWithoutCompany(item);
                // Only P, N, E and CA beans are collected; transformFromSDK produces no other
                // types.
                if (bean.type.equals(TYPE_PHONE)) {
                    phones.add(new ContactCard.ContactField(bean.name, bean.value));
                }
                if (bean.type.equals(TYPE_NAME)) {
                    names.add(new ContactCard.ContactField(bean.name, bean.value));
                }
                if (bean.type.equals(TYPE_EMAIL)) {
                    emails.add(new ContactCard.ContactField(bean.name, bean.value));
                }
                if (bean.type.equals(TYPE_COMPANY_ADDRESS)) {
                    addresss.add(new ContactCard.ContactField(bean.name, bean.value));
                }
            }
        }
        ContactCard card = new ContactCard();
        // Empty groups are left unset, and Gson omits null fields by default, so the JSON holds
        // only groups that have data.
        if (!companys.isEmpty()) {
            card.setCompanys(companys);
        }
        if (!names.isEmpty()) {
            card.setNames(names);
        }
        if (!phones.isEmpty()) {
            card.setPhones(phones);
        }
        if (!emails.isEmpty()) {
            card.setEmails(emails);
        }
        if (!addresss.isEmpty()) {
            card.setAddresses(addresss);
        }
       return NBSGsonInstrumentation.toJson(new Gson(),card);
    }

    public static void getLoginContactWithCompany(ContactInfo.ContactItem item, List<LoginContact> lists) {
        // Adds one C entry per non-empty field, in company, department, job title order; e.g.
        // company "A", an empty department and title "B" add two entries, labelled
        // CompanyType.company and CompanyType.jobTitle.
        ContactInfo.CompanyItem citem = (ContactInfo.CompanyItem) item;

        if (!StringUtils2.isEmpty(citem.getCompany())) {
            lists.add(new LoginContact(TYPE_COMPANY, CompanyType.company, citem.getCompany()));
        }
        if (!StringUtils2.isEmpty(citem.getDepartment())) {
            lists.add(new LoginContact(TYPE_COMPANY, CompanyType.department, citem.getDepartment()));
        }
        if (!StringUtils2.isEmpty(citem.getTitle())) {
            lists.add(new LoginContact(TYPE_COMPANY, CompanyType.jobTitle, citem.getTitle()));
        }
    }

    /**
     * Adds the converted item, or nothing when transformFromSDK returns null.
     */
    private static void getLoginContactWithoutCompany(ContactInfo.ContactItem item,
                                                      List<LoginContact> lists) {
        LoginContact bean = transformFromSDK(item);
        if (null != bean) {
            lists.add(bean);
        }
    }

    /**
     * Never returns null: an item that cannot be converted becomes an entry whose type, name and
     * value are all empty.
     */
    private static LoginContact getLoginContactWithoutCompany(ContactInfo.ContactItem item) {
        LoginContact bean = transformFromSDK(item);
        if (null == bean) {
            return new LoginContact("", "", "");
        }
        return bean;
    }

    public static ArrayMap<String, List<LoginContact>> getMyContactsFromJson() {
        String json = AppDataStore.UserPrefs.getContactLoginJson();
        ArrayMap<String, List<LoginContact>> allContacts = null;
        // Exceptions are swallowed. If the stored JSON cannot be parsed, allContacts is still null
        // and null is returned. If a later element fails, for example because it is not a JSON
        // object, the returned map exists but holds none of its keys.
        try {
            JSONArray arrays = NBSJSONArrayInstrumentation.init(json);
            allContacts = new ArrayMap<String, List<LoginContact>>();
            List<LoginContact> emailContacts = new ArrayList<LoginContact>();
            List<LoginContact> phoneContacts = new ArrayList<LoginContact>();
            List<LoginContact> otherContacts = new ArrayList<LoginContact>();
            for (int i = 0; i < arrays.length(); i++) {
                LoginContact contacts = LoginContact.parse(arrays.getJSONObject(i));
                if (contacts != null) {
                    // Only E, P and O entries are kept; N, C and CA entries in the stored JSON are
                    // dropped.
                    if (contacts.type.equals(TYPE_EMAIL))
                        emailContacts.add(contacts);
                    else if (contacts.type.equals(TYPE_PHONE))
                        phoneContacts.add(contacts);
                    else if (contacts.type.equals(TYPE_OTHER))
                        otherContacts.add(contacts);
                }
            }

            // On success all three keys are present, each mapping to a possibly empty list.
            allContacts.put(TYPE_EMAIL, emailContacts);
            allContacts.put(TYPE_PHONE, phoneContacts);
            allContacts.put(TYPE_OTHER, otherContacts);
        } catch (Exception e) {
        }
        return allContacts;
    }

    public static LoginContact parse(JSONObject obj) {
        LoginContact contact = null;
        // optString gives an empty string for absent keys, so fields read from a real object are
        // never null; if obj is null, the exception is swallowed and a contact with constructor
        // defaults is returned.
        try {
            contact = new LoginContact();
            contact.name = obj.optString("name");
            contact.type = obj.optString("type");
            contact.value = obj.optString("value");
            contact.publicid = obj.optString("publicid");
            contact.permission = obj.optString("permission");
            contact.inputType = obj.optString("inputType");
            contact.uri = obj.optString("uri");
        } catch (Exception e) {

        }
        return contact;
    }

    /**
     * 把中文名排到英文名前
     */
    public static void sortChineseNamefirst(List<LoginContact> list) {
        // Records the last index of each label, and when both exist they trade places; e.g. an
        // English name at 0 and a Chinese name at 2 become Chinese at 0 and English at 2. Every
        // entry's name must be non-null for the equals calls.
        int pos1 = -1, pos2 = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name.equals(NameType.name)) {
                pos1 = i;
            }
            if (list.get(i).name.equals(NameType.englishName)) {
                pos2 = i;
            }
        }
        if ((pos1 != -1) && (pos2 != -1))
            Collections.swap(list, pos1, pos2);
    }

    private static LoginContact transformFromSDK(ContactInfo.ContactItem item) {
        String type = "";
        String typeName = "";
        String name = "";
        String value = "";
        // Item types without a case leave type and value empty, so the blank check below returns
        // null for them.
        switch (item.getType()) {
            case 3:
                // A phone subtype without a case leaves the label empty but still yields a P entry
                // when the value is not blank.
                switch (item.getSubType()) {
                    case 2:
                        typeName = PhoneType.department;
                        break;
                    case 4:
                    case 5:
                        typeName = PhoneType.fax;
                        break;
                    case 3:
                        typeName = PhoneType.phone;
                        break;
                    case 17:
                        typeName = PhoneType.department;
                        break;
                    case 10:
                    case 12:
                        typeName = PhoneType.phone;
                        break;
                }
                name = typeName;
                value = item.getValue();
                type = TYPE_PHONE;
                break;
            case 2:
                typeName = EmailType.email;
                name = typeName;
                value = item.getValue();
                type = TYPE_EMAIL;
                break;
            case 5:
                switch (item.getSubType()) {
                    case 1:
                        typeName = AddressType.homeAddress;
                        break;
                    case 2:
                        typeName = AddressType.companyAddress;
                        break;
                    case 3:
                        typeName = AddressType.otherAddress;
                        break;
                }
                name = typeName;
                value = item.getValue();
                type = TYPE_COMPANY_ADDRESS;
                break;
            case 1:
                name = NameType.name;
                // The parts are joined last, middle, first with no separator, skipping null parts
                // and the literal text "null"; e.g. last "X", middle null and first "Y" give "XY".
                ContactInfo.NameItem nameItem = (ContactInfo.NameItem) item;
                if (nameItem.getLastName() != null && !nameItem.getLastName().equalsIgnoreCase("null")) {
                    value += nameItem.getLastName();
                }
                if (nameItem.getMiddleName() != null && !nameItem.getMiddleName().equalsIgnoreCase("null")) {
                    value += nameItem.getMiddleName();
                }
                if (nameItem.getFirstName() != null && !nameItem.getFirstName().equalsIgnoreCase("null")) {
                    value += nameItem.getFirstName();
                }
                type = TYPE_NAME;
                break;
            case 11:
                name = NameType.englishName;
                value = item.getValue();
                // An English name without text returns null right away instead of reaching the
                // blank check.
                if (StringUtils2.hasText(value)) {
                    type = TYPE_NAME;
                } else {
                    return null;
                }
                break;
        }
        // Values that StringUtils2 treats as blank produce no entry; a name item whose parts are
        // all null or "null" ends here with an empty value.
        if (StringUtils2.isBlank(value)) {
            return null;
        } else {
            return new LoginContact(type, name, value);
        }
    }
}
