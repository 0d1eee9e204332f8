/*
 * Builds a ContactExtPersons from one Gson JSON object and is registered with Gson as a
 * deserializer. Each known key is copied onto the matching field when JsonUtils2.isValueNotNull
 * accepts it, so a missing key leaves that field at its default. After the copy, the method
 * creates an id when none came in and sets ctFlag on every result. It then derives the list
 * section letter from the contact-name pinyin, computing that pinyin from name when the JSON has
 * none. Input that is not a JSON object fails at getAsJsonObject before any field is read.
 */
package com.galvonex.contact.domain;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melvenix.android.util.PinyinUtils;
import com.dornemex.eas.eclite.model.json.JsonUtils2;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;

import java.lang.reflect.Type;

/**
 * Gson json解析反序列化ContactExtPersons
 * 
 */
public class ContactExtPersonsDeserializer implements JsonDeserializer<ContactExtPersons> {

    @Override
    public ContactExtPersons deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                                                                                                            throws JsonParseException {
        ContactExtPersons contactExtPerson = new ContactExtPersons();
        JsonObject pJson = json.getAsJsonObject();
        if (JsonUtils2.isValueNotNull(pJson, "id")) {
            contactExtPerson.id = pJson.get("id").getAsString();
        }
        if (JsonUtils2.isValueNotNull(pJson, "wbUserId")) {
            contactExtPerson.wbUserId = pJson.get("wbUserId").getAsString();
        }
        if (JsonUtils2.isValueNotNull(pJson, "name")) {
            contactExtPerson.name = pJson.get("name").getAsString();
        }
        if (JsonUtils2.isValueNotNull(pJson, "photoUrl")) {
            contactExtPerson.photoUrl = pJson.get("photoUrl").getAsString();
        }
        if (JsonUtils2.isValueNotNull(pJson, "status")) {
            // status and count are read with getAsInt, so a value that is not a number fails the
            // whole parse rather than only that field.
            contactExtPerson.status = pJson.get("status").getAsInt();
        }
        if (JsonUtils2.isValueNotNull(pJson, "defaultPhone")) {
            contactExtPerson.defaultPhone = pJson.get("defaultPhone").getAsString();
        }
        if (JsonUtils2.isValueNotNull(pJson, "fullPinyin")) {
            contactExtPerson.fullPinyin = pJson.get("fullPinyin").getAsString();
        }
        if (JsonUtils2.isValueNotNull(pJson, "eid")) {
            contactExtPerson.eid = pJson.get("eid").getAsString();
        }
        if (JsonUtils2.isValueNotNull(pJson, "oid")) {
            contactExtPerson.oid = pJson.get("oid").getAsString();
        }
        if (JsonUtils2.isValueNotNull(pJson, "updateTime")) {
            contactExtPerson.updateTime = pJson.get("updateTime").getAsString();
        }

        if (JsonUtils2.isValueNotNull(pJson, "contactName")) {
            contactExtPerson.contactName = pJson.get("contactName").getAsString();
        }
        
        if (JsonUtils2.isValueNotNull(pJson, "count")) {
            contactExtPerson.count = pJson.get("count").getAsInt();
        }
        if (JsonUtils2.isValueNotNull(pJson, "contactNamePY")) {
            contactExtPerson.contactNamePY = pJson.get("contactNamePY").getAsString();
        }
        if (JsonUtils2.isValueNotNull(pJson, "contactUserStatus")) {
            contactExtPerson.contactUserStatus = pJson.get("contactUserStatus").getAsString();
        }
        // When no id came in, one is made from the phone and a hash of the contact name, or of the
        // phone when contactName is empty. For example, with contactName empty and defaultPhone
        // "123", the prefix is "123" and "123".hashCode() is 48690, so the id becomes
        // "12348690_yzjend". A null prefix or phone takes part as the text "null".
        if (TextUtils.isEmpty(contactExtPerson.id)) {
            String prefix = TextUtils.isEmpty(contactExtPerson.contactName) ? contactExtPerson.defaultPhone : contactExtPerson.contactName;
            String id = prefix + "";
            contactExtPerson.id = (contactExtPerson.defaultPhone + id.hashCode() + "_yzjend");
        }

        // These defaults file the entry under "#". As a sort key, "Z#" orders after every single
        // letter A to Z, because "Z" is a prefix of "Z#".
        contactExtPerson.ctFlag = 1;
        contactExtPerson.sortLetter = "#";
        contactExtPerson.sortLetterSort = "Z#";

        // A contactNamePY from the JSON takes priority, and only its first character is checked. A
        // digit or symbol there keeps the "#" defaults.
        if (!TextUtils.isEmpty(contactExtPerson.contactNamePY)) {
            String firstLetter = contactExtPerson.contactNamePY.substring(0, 1).toUpperCase();
            if (firstLetter.matches("[A-Z]")) {
                contactExtPerson.sortLetter = firstLetter;
                contactExtPerson.sortLetterSort = firstLetter;
            }
        } else if (!StringUtils2.isBlank(contactExtPerson.name)) {
            // With no pinyin given, it is computed from name and stored back, so later readers
            // also see contactNamePY filled.
            contactExtPerson.contactNamePY = (PinyinUtils.toPinyin(contactExtPerson.name));
            String firstLetter = contactExtPerson.contactNamePY.substring(0, 1).toUpperCase();
            if (firstLetter.matches("[A-Z]")) {
                contactExtPerson.sortLetter = firstLetter;
                contactExtPerson.sortLetterSort = firstLetter;
            }

        }

        return contactExtPerson;
    }
}
