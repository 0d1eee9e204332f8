/*
 * Turns one Gson JSON object into a SynPerson. Each known key is copied into its field only when
 * JsonUtils2.isValueNotNull accepts it, so keys it rejects leave that field at its SynPerson
 * default. Numeric keys are read with getAsInt and text keys with getAsString, while company and
 * remark keep their nested object as JSON text. The sort letters come from fullPinyin, with the
 * name parsed earlier as the fallback, so name must be read before that block.
 */
package com.dornemex.eas.eclite.model.json;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.util.PinyinUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtil;

import java.lang.reflect.Type;

public class SynPersonDeserializer implements JsonDeserializer<SynPerson> {
    /** 键不存在或值为 null 时返回 null */
    public static <T> T getValue(JsonObject jsonObject, String key) {
        if (key == null || jsonObject == null || jsonObject.isJsonNull() || !jsonObject.has(key) || jsonObject.get(key).isJsonNull()) {
            return null;
        }
        return (T) jsonObject.get(key);
    }

    @Override
    public SynPerson deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SynPerson synPerson = new SynPerson();
        JsonObject jsonObject = json.getAsJsonObject();
        if (JsonUtils2.isValueNotNull(jsonObject, "id")) {
            synPerson.id = jsonObject.get("id").getAsString();
        }
        if (JsonUtils2.isValueNotNull(jsonObject, "wbUserId")) {
            synPerson.wbUserId = jsonObject.get("wbUserId").getAsString();
        }
        if (JsonUtils2.isValueNotNull(jsonObject, "name")) {
            synPerson.name = jsonObject.get("name").getAsString();
        }
        if (JsonUtils2.isValueNotNull(jsonObject, "department")) {
            synPerson.department = jsonObject.get("department").getAsString();
        }
        if (JsonUtils2.isValueNotNull(jsonObject, "photoUrl")) {
            synPerson.photoUrl = jsonObject.get("photoUrl").getAsString();
        }

        if (JsonUtils2.isValueNotNull(jsonObject, "status")) {
            synPerson.status = jsonObject.get("status").getAsInt();
        }

        if (JsonUtils2.isValueNotNull(jsonObject, "extStatus")) {
            synPerson.extStatus = jsonObject.get("extStatus").getAsInt();
        }

        if (JsonUtils2.isValueNotNull(jsonObject, "defaultPhone")) {
            synPerson.defaultPhone = jsonObject.get("defaultPhone").getAsString();
        }

        // These are the defaults kept when no letter A to Z is found. Under String ordering "Z#"
        // compares greater than each single letter "A" to "Z".
        synPerson.sortLetter = "#";
        synPerson.sortLetterSort = "Z#";
        if (JsonUtils2.isValueNotNull(jsonObject, "fullPinyin")) {
            synPerson.fullPinyin = jsonObject.get("fullPinyin").getAsString();
            if (!TextUtils.isEmpty(synPerson.fullPinyin)) {
                // Example: fullPinyin "zhangsan" gives "Z" for both fields, while "3abc" gives
                // "3", which fails the pattern and keeps "#" and "Z#".
                String firstLetter = synPerson.fullPinyin.substring(0, 1).toUpperCase();
                if (firstLetter.matches("[A-Z]")) {
                    synPerson.sortLetter = firstLetter;
                    synPerson.sortLetterSort = firstLetter;
                }
            } else if (!StringUtil.isEmpty(synPerson.name)) {
                // This branch runs only when the fullPinyin key passes the guard but holds an
                // empty string. The pinyin is then rebuilt from name and stored back in
                // fullPinyin. When the key is absent, nothing is derived and the defaults stay.
                synPerson.fullPinyin = PinyinUtils.toFullPinyin(synPerson.name);
                String firstLetter = synPerson.fullPinyin.substring(0, 1).toUpperCase();
                if (firstLetter.matches("[A-Z]")) {
                    synPerson.sortLetter = firstLetter;
                    synPerson.sortLetterSort = firstLetter;
                }
            }
        }


        if (JsonUtils2.isValueNotNull(jsonObject, "isAdmin")) {
            synPerson.isAdmin = jsonObject.get("isAdmin").getAsInt();
        }

        if (JsonUtils2.isValueNotNull(jsonObject, "activeTime")) {
            synPerson.activeTime = jsonObject.get("activeTime").getAsString();
        }

        if (JsonUtils2.isValueNotNull(jsonObject, "eid")) {
            synPerson.eid = jsonObject.get("eid").getAsString();
        }

        if (JsonUtils2.isValueNotNull(jsonObject, "oid")) {
            synPerson.oid = jsonObject.get("oid").getAsString();
        }

        if (JsonUtils2.isValueNotNull(jsonObject, "jobTitle")) {
            synPerson.jobTitle = jsonObject.get("jobTitle").getAsString();
        }

        if (JsonUtils2.isValueNotNull(jsonObject, "gender")) {
            synPerson.gender = jsonObject.get("gender").getAsInt();
        }

        if (jsonObject.has("company") && !jsonObject.get("company").isJsonNull()) {
            // getAsJsonObject throws when the value is not an object, so a string or number here
            // fails the whole deserialization. The stored value is the object written back out as
            // JSON text.
            synPerson.company = jsonObject.get("company").getAsJsonObject().toString();
        } else {
            synPerson.company = null;
        }
        if (jsonObject.has("remark") && !jsonObject.get("remark").isJsonNull()) {
            synPerson.remark = jsonObject.get("remark").getAsJsonObject().toString();
        } else {
            synPerson.remark = null;
        }

        if (JsonUtils2.isValueNotNull(jsonObject, "updateTime")) {
            synPerson.updateTime = jsonObject.get("updateTime").getAsString();
        }

        if (JsonUtils2.isValueNotNull(jsonObject, "count")) {
            synPerson.count = jsonObject.get("count").getAsInt();
        }
        return synPerson;
    }
}
