/*
 * Helpers around PersonDetail that pick the avatar URL from the hasOpened bits, map an id to its
 * extension id through Cache, and parse an org.json object into a PersonDetail. json2PersonDetail
 * writes hasOpened from the status field, and getPersonAvatar later reads that value back as a bit
 * flag.
 */
package com.dornemex.eas.eclite.model.mapper;

import android.text.TextUtils;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.FileNameUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.model.reader.JsonUtils2;

import app.global.ExtensionSuffix;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PersonDetailHelper {

    public static String getPersonAvatar(PersonDetail detail) {
        if (detail == null) {
            return null;
        }
        String photoUrl = (detail == null) ? null : detail.photoUrl;
        int hasOpen = detail.hasOpened;
        // Bit 2 (value 4) of a non-negative hasOpened selects the raw URL; otherwise the URL gets
        // the spec parameter with size 180. Example: 5 (binary 101) returns photoUrl unchanged,
        // while 3 or -1 return the appended form.
        boolean visibleHeader = hasOpen < 0 ? false : ((hasOpen >> 2) & 1) == 1;
        String spUrl = ImageLoaderUtils.appendSpecParam(photoUrl, 180);
        if (!visibleHeader) {
            return spUrl;
        }
        return photoUrl;
    }

    public static String getPersonExtIdById(String authUserId) {

        // Empty ids and ids already ending with ExtensionSuffix.suffix are returned unchanged.
        // Other ids need a cached person, and without one the result is null.
        if (TextUtils.isEmpty(authUserId)) {
            return authUserId;
        }

        if (authUserId.endsWith(ExtensionSuffix.suffix)) {
            return authUserId;
        }
        PersonDetail detail = Cache.getPersonByAltId(authUserId);
        if (detail != null) {
            return detail.getPersonExtId(detail);
        }
        return null;

    }

    public static PersonDetail json2PersonDetail(JSONObject json)
            throws Exception {
        // An id without a name is treated as a reference to a cached person; when that id is not
        // cached, the object is parsed as usual below.
        if (json.has("id") && !json.has("name")) {
            PersonDetail person = Cache.getPersonByAltId(JsonUtils2
                    .getString(json, "id"));
            if (person != null) {
                person.pinyin = "";
                return person;
            }
        }
        PersonDetail person = new PersonDetail();
        person.eName = JsonUtils2.getString(json, "eName");
        // share defaults to true, so a missing key stores 1.
        person.share = json.optBoolean("share", true) ? 1 : 0;
        person.id = JsonUtils2.getString(json, "id");
        person.name = JsonUtils2.getString(json, "name");
        person.userName = JsonUtils2.getString(json, "userName");
        person.pinyin = JsonUtils2.getString(json, "fullPinyin");
        person.defaultPhone = JsonUtils2.getString(json, "defaultPhone");
        person.department = JsonUtils2.getString(json, "department");
        person.jobTitle = JsonUtils2.getString(json, "jobTitle");
        person.photoUrl = JsonUtils2.getString(json, "photoUrl");

        person.photoId = JsonUtils2.getString(json, "photoId");
        // The photoId read from JSON is always overwritten here. It becomes the file name taken
        // from photoUrl, or empty text when there is no URL.
        person.photoId = TextFormatUtil.isEmpty(person.photoUrl) ? "" : FileNameUtils
                .getFileNameFromUrl(person.photoUrl);

        person.hasOpened = JsonUtils2.getBoolean(json, "hasOpened") ? 1 : 0;
        person.isHidePhone = JsonUtils2.getInt(json, "isHidePhone");

        // When status is present, it replaces the boolean hasOpened: 0 becomes -1 and any other
        // value is shifted right by one. So status 8 gives 4, which shows the raw avatar, while
        // status 3 gives 1.
        if (json.has("status")) {
            int status = JsonUtils2.getInt(json, "status");
            if (status == 0) {
                person.hasOpened = -1;
            } else {
                person.hasOpened = status >> 1;
            }
        }
        person.status = JsonUtils2.getInt(json, "status");
        if (json.has("activeTime")) {
            person.activeTime = JsonUtils2.getString(json, "activeTime");
        }
        person.greeted = JsonUtils2.getInt(json, "greeted");
        person.clientId = JsonUtils2.getString(json, "clientId");
        person.menuStr = JsonUtils2.getString(json, "menu");
        // menuStr keeps the raw menu value, while each array entry is parsed with XtMenu.parse. A
        // menu that is not an array makes getJSONArray throw out of this method.
        if (json.has("menu") && !json.isNull("menu")) {
            JSONArray array = json.getJSONArray("menu");
            for (int i = 0; i < array.length(); i++) {
                person.menu.add(XtMenu.parse(array.getJSONObject(i)));
            }
        }
        if (json.has("subscribe")) {  // 取反保存
            // Example: subscribe true stores 0 and false stores 1. Without the key, the field is
            // left as constructed.
            person.subscribe = !JsonUtils2.getBoolean(json, "subscribe") ? 1 : 0;
        }
        if (json.has("fold")) {
            person.fold = JsonUtils2.getBoolean(json, "fold") ? 1 : 0;
        }

        if (json.has("manager")) {
            person.manager = JsonUtils2.getBoolean(json, "manager") ? 1 : 0;
        }

        // This check runs after manager, so for a person that is not a public account the isAdmin
        // key overrides manager, with 0 when the value is not a number.
        if (json.has("isAdmin")) {
            if (!person.isPublicAccount()) {
                person.manager = json.optInt("isAdmin", 0);
            }
        }

        person.reply = JsonUtils2.getBoolean(json, "reply") ? 1 : 0;
        person.canUnsubscribe = JsonUtils2.getBoolean(json, "canUnsubscribe") ? 1 : 0;
        person.note = JsonUtils2.getString(json, "note");
        person.wbUserId = JsonUtils2.getString(json, "wbUserId");

        // optString and optInt fill missing keys with empty text and 0.
        person.eid = json.optString("eid");
        person.oid = json.optString("oid");
        person.gender = json.optInt("gender");
        person.friendRemarks = json.optString("remark");

        person.extstatus = json.optInt("extStatus");

        person.reject = JsonUtils2.getBoolean(json, "reject");
        return person;
    }
}
