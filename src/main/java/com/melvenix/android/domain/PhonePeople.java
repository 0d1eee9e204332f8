/*
 * Models a phone contact offered for invitation, holding a raw number and a normalized copy that
 * setNumber and the JSON constructor keep in step through getFixedNumber. Static helpers build
 * these contacts from server contacts or from invited-mobile JSON, join or wrap the normalized
 * numbers for upload, classify number strings, and compare people by normalized number and name.
 * The inviteStauts code and the unstatus string together decide whether a contact still needs an
 * invitation.
 */
package com.melvenix.android.domain;

import android.text.TextUtils;

import com.dornemex.eas.eclite.ui.utils.StringUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhonePeople implements Serializable {

    /**
     * are recommend local or hottest
     */
    public static final String RTYPE_LOCAL = "LOCAL";
    public static final String RTYPE_HOTTEST = "HOTTEST";

    /**
     * Values stored in inviteStauts and read by isNeedAddExtF, isNotConfirm and isNotNeedInvite.
     */
    public static final int INVITE_STATUS_NORMAL = 0;
    public static final int INVITE_STATUS_SENDING = 1;
    public static final int INVITE_STATUS_SENT = 2;
    public static final int INVITE_STATUS_FAILED = 3;
    public static final int INVITE_STATUS_NO_CONFIRM = 5;

    private String name = "";
    private String id = "";
    private String number = "";

    private String sort_key = "";
    private boolean isChecked = false;

    public boolean isInvited = false;
    public boolean isKdUser = false;

    public int inviteStauts = INVITE_STATUS_NORMAL;
    public int uploadFlag = 0;

    public String unstatus = null;
    public String photourl = null;
    public String userId = null;
    public String rreason;
    public int hitcount;
    public boolean isCloudHudPhoneStatus;

    public String activedStatus;

    private String numberFixed; // 标准化 就是去掉各种看着美观的分隔符之类的


    /**
     * Joins the normalized numbers with commas, skipping null people and null numbers, and cuts
     * off the trailing comma; numbers "a" and "b" give "a,b". Returns null when nothing was
     * appended.
     */
    public static String getAllInvitedMobiles(List<PhonePeople> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        for (PhonePeople peo : list) {
            if (peo == null) {
                continue;
            }
            String number = peo.getNumberFixed();
            if (number == null) continue;
            buffer.append(number).append(",");
        }
        if (buffer.length() > 0) {
            return buffer.substring(0, buffer.length() - 1);
        } else {
            return null;
        }

    }

    /**
     * Treats only an 11-character string starting with "1" as a mobile number, without checking
     * that the other characters are digits; null counts as not mobile.
     */
    public static boolean isNotMobileNo(String sPhone) {
        if (sPhone == null) return true;
        if (sPhone.length() != 11 || !sPhone.startsWith("1")) {
            return true;
        }
        return false;
    }

    public static String getFixedNumber(String sPhone) {
        if (sPhone == null) return null;
        // Strips spaces and dashes first and then removes "+86" anywhere in the string, so "+86
        // 10-1234" becomes "+86101234" and then "101234".
        return sPhone.replaceAll(" ", "").replaceAll("-", "").replace("+86", "");
    }


    /**
     * The size check runs after each add, so the loop stops once 11 entries exist and at most 11
     * people are returned. A null or empty input returns null.
     */
    public static List<PhonePeople> getHottestPeoples(List<CompanyContactUser> inviteFriends) {
        if (inviteFriends == null || inviteFriends.isEmpty()) {
            return null;
        }

        List<PhonePeople> list = new ArrayList<PhonePeople>();
        for (CompanyContactUser f : inviteFriends) {
            PhonePeople p = new PhonePeople();
            p.initFromServerUser(f);
            list.add(p);

            if (list.size() > 10) {
                break;
            }
        }
        return list;
    }


    /**
     * Returns null for a null person, an empty array when the normalized number is null, and
     * otherwise a single object with "phone" and "name" keys.
     */
    public static JSONArray getInvitedMobilesArray(PhonePeople phonePeople) {
        if (phonePeople == null) {
            return null;
        }

        JSONArray array = new JSONArray();
        if (phonePeople != null) {
            String number = phonePeople.getNumberFixed();
            String name = phonePeople.getName();
            if (number == null) return array;
            JSONObject o = new JSONObject();
            try {
                o.put("phone", number);
                o.put("name", name);

                array.put(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return array;
    }


    /**
     * Returns only the first contact's name, or null for a null or empty list.
     */
    public static String getRecommendsNames(List<CompanyContactUser> inviteFriendList) {
        if (inviteFriendList == null || inviteFriendList.isEmpty()) {
            return null;
        }

        return inviteFriendList.get(0).name;
    }

    public static boolean ifSameNumber(String n1, String n2) {
        if (n1 == null || n2 == null) {
            return false;
        }
        return n1.equals(n2);
    }

    /**
     * Accepts either the 11-character mobile shape or a landline pattern. A landline is a 0 plus
     * two or three digits of area code, an optional dash or space, a local part of seven or eight
     * digits starting with 2-9, and an optional dash followed by up to four extension digits, as
     * in "010-23456789-12". The pattern is compiled on every call.
     */
    public static boolean isMobileNumber(String s) {
        if (StringUtils2.isNullOrEmpty(s)) {
            return false;
        }
        if (s.length() == 11 && s.startsWith("1")) {
            return true;
        }

        Pattern p = Pattern.compile("^(0[0-9]{2,3}(\\-|\\s)?)([2-9][0-9]{6,7})+(\\-[0-9]{1,4})?$");
        Matcher m = p.matcher(s);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Both the normalized number and the name must be equal, and both must be non-null on p1's
     * side; a null number or name in p1 gives false even when p2 holds the same null.
     */
    public static boolean isSamePeople(PhonePeople p1, PhonePeople p2) {
        if (p1 == null || p2 == null) {
            return false;
        }
        String number1 = p1.getNumberFixed();
        String name1 = p1.getName();

        String number2 = p2.getNumberFixed();
        String name2 = p2.getName();

        if (number1 == null || !number1.equals(number2)) {
            return false;
        }

        if (name1 == null || !name1.equals(name2)) {
            return false;
        }
        return true;

    }


    /**
     * Each entry becomes an already-invited PhonePeople through the JSON constructor, in array
     * order.
     */
    public static List<PhonePeople> listPhonePeoples(JSONArray phonePeoplesInvited) {
        int size = phonePeoplesInvited.length();
        List<PhonePeople> muls = new ArrayList<PhonePeople>(size);
        for (int i = 0; i < size; i++) {

            muls.add(new PhonePeople(phonePeoplesInvited.optJSONObject(i)));
        }
        return muls;
    }

    public PhonePeople() {
    }

    /**
     * Marks the person as already invited and sets numberFixed from the "mobile" value; name and
     * id keep their empty defaults.
     */
    public PhonePeople(JSONObject json) {
        isInvited = true;
        number = json.optString("mobile");
        numberFixed = getFixedNumber(number);

        activedStatus = json.optString("status");
    }


    public String getId() {
        return id;
    }

    /**
     * Combines id and raw number; for example, id "7" and number "1 2" give "7_1 2", so people
     * with the same number but different ids get distinct keys.
     */
    public String getMapKey() {
        return this.id + "_" + this.number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getNumberFixed() {
        return numberFixed;
    }

    public String getSort_key() {
        return sort_key;
    }

    /**
     * The server's status, photo, user id, hit count and reason always replace the local values,
     * but name and number are filled only when empty, so locally known values win. The number goes
     * through setNumber so that numberFixed follows it.
     */
    public void initFromServerUser(CompanyContactUser f) {
        if (f == null) {
            return;
        }
        this.unstatus = f.unstatus;
        this.photourl = f.photoUrl;
        this.userId = f.userId;
        this.hitcount = f.hitcount;
        this.rreason = f.rreason;

        if (TextUtils.isEmpty(this.name)) {
            this.name = f.name;
        }

        if (TextUtils.isEmpty(this.number)) {
            setNumber(f.phone);
        }


    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isNeedAddExtF() {
        // True for an invitation that failed or was never sent, both of which can still be sent.
        return inviteStauts == INVITE_STATUS_FAILED || inviteStauts == INVITE_STATUS_NORMAL;
    }

    public boolean isNotConfirm() {
        return inviteStauts == INVITE_STATUS_NO_CONFIRM;
    }

    /**
     * True while the invitation is sending or has been sent, or when the server status says the
     * contact has already joined or applied.
     */
    public boolean isNotNeedInvite() {
        return inviteStauts == INVITE_STATUS_SENDING
                || inviteStauts == INVITE_STATUS_SENT
                || "JOINED".equals(unstatus)
                || "APPLYED".equals(unstatus);
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the number through this method rather than the field so that numberFixed stays in step
     * with it.
     */
    public void setNumber(String number) {
        this.number = number;
        this.numberFixed = getFixedNumber(number);
    }

    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }


}
