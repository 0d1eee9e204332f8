/*
 * Writes one PersonDetail into a person table through a content URI. It maps the person's fields
 * to ContentValues, derives pinyin and sort letters, then updates the row by personId and inserts
 * only if no row matched. update hands its work to upsertPerson. The URI is fixed by the
 * constructor flag: MelvenixProvider.outPersonUri by default, YZJkdweiboProvider.PERSON_URI when
 * false is passed.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.util.PinyinUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;

import java.util.List;

/**
 * 通讯录帮助类，适配使用YZJkdweiboProvider, xt_person的 输入为PersonDetail
 */
public class XTPersonDataContentProviderHelper extends AbstractDataHelper<PersonDetail> {

    /**
     * Defaults to true, and the one-argument constructor also passes true, so MelvenixProvider is
     * used unless false is given explicitly.
     */
    private boolean useMelvenixProvider = true;

    public XTPersonDataContentProviderHelper(Context context) {
        this(context, true);
    }

    public XTPersonDataContentProviderHelper(Context context, boolean userMelvenixProvider) {
        super(context);
        useMelvenixProvider = userMelvenixProvider;
    }

    @Override
    protected Uri getContentUri() {
        // The flag is set only in the constructor, so every call on one instance goes to the same
        // provider.
        if (useMelvenixProvider)
            return MelvenixProvider.outPersonUri;
        else
            return YZJkdweiboProvider.PERSON_URI;
    }

    @Override
    public int delelteItem(PersonDetail item) {
        return 0;
    }

    @Override
    public void bulkInsert(List<PersonDetail> items) {

    }

    @Override
    public int update(PersonDetail item) {
        // Returns the update count from upsertPerson, so a call that ends in an insert returns 0,
        // not 1.
        int c = upsertPerson(item);

        return c;
    }

    /**
     * Returns the number of rows the update matched. It returns 0 for a null person, when a new
     * row was inserted instead, or when any exception is caught.
     */
    public int upsertPerson(PersonDetail person) {
        if (person == null)
            return 0;
        try {
            String id = person.id;

            ContentValues values = new ContentValues();
            values.put("personId", StringUtils2.safe(person.id));
            values.put("wbUserId", StringUtils2.safe(person.wbUserId));
            values.put("name", StringUtils2.safe(person.name).trim());
            // Pinyin, jobTitle, clientId and lastUseTime are added only when non-empty. An update
            // with an empty value therefore leaves the stored column unchanged instead of clearing
            // it.
            if (!StringUtils2.isEmpty(person.pinyin))
                values.put("pinyin", StringUtils2.safe(person.pinyin).trim());
            values.put("defaultPhone", StringUtils2.safe(person.defaultPhone));
            values.put("department", StringUtils2.safe(person.department));
            if (!StringUtils2.isEmpty(person.jobTitle))
                values.put("jobTitle", StringUtils2.safe(person.jobTitle));
            values.put("photoId", StringUtils2.safe(person.photoId));
            values.put("photoUrl", StringUtils2.safe(person.photoUrl));
            values.put("hasOpened", person.hasOpened);
            values.put("status", person.status);
            if (!StringUtils2.isEmpty(person.clientId))
                values.put("clientId", person.clientId);
            values.put("menu", StringUtils2.safe(person.menuStr));
            values.put("note", StringUtils2.safe(person.note));
            values.put("subscribe", person.subscribe);
            values.put("share", person.share);
            values.put("extstatus", person.extstatus);
            values.put("fold", person.fold);
            values.put("manager", person.manager);
            values.put("reply", person.reply);
            values.put("canUnsubscribe", person.canUnsubscribe);
            values.put("i18nNames", StringUtils2.safe(person.i18nNames));
            values.put("activeTime", person.activeTime);
            values.put("greeted", person.greeted);
            values.put("oid", person.oid);
            values.put("eid", person.eid);
            values.put("gender", person.gender);
            values.put("friendRemarks", person.friendRemarks);
            values.put("remindRegisterTime", person.remindRegisterTime);
            values.put("remark_name", person.remark_name);
            values.put("remark_companyname", person.remark_companyname);
            values.put("remark", person.remark);
            values.put("company", person.company);
            if (!StringUtils2.isEmpty(person.lastUseTime))
                values.put("lastUseTime", person.lastUseTime);

            // Defaults for names without a usable A-Z initial: such persons go under "#" with the
            // sort key "Z#", which sorts after "Z" because "Z#" compares greater than "Z".
            values.put("sortLetter", "#");
            values.put("sortLetterSort", "Z#");

            // When pinyin is given, its first character decides both columns. For example,
            // "zhangsan" gives "Z" and "Z", while a pinyin starting with a digit keeps "#" and
            // "Z#". This branch does not set person.sortLetter.
            if (!TextUtils.isEmpty(person.pinyin)) {
                String fChar = person.pinyin.substring(0, 1).toUpperCase();
                if (fChar.matches("[A-Z]")) {
                    values.put("sortLetter", fChar);
                    values.put("sortLetterSort", fChar);
                }
            } else if (!StringUtils2.isBlank(person.name)) {
                // The pinyin is derived from the name and written back onto the caller's object,
                // as is sortLetter below. The PersonDetail passed in is therefore changed.
                person.pinyin = PinyinUtils.getPinyin(person.name);
                values.put("pinyin", person.pinyin);
                String fchar = person.pinyin.substring(0, 1).toUpperCase();
                if (fchar.matches("[A-Z]")) {
                    person.sortLetter = fchar;
                    values.put("sortLetter", fchar);
                    values.put("sortLetterSort", fchar);
                }
            }
            // The update runs first and c counts the rows it matched. Only when none matched are
            // the same values inserted, so one call never both updates and inserts.
            int c = update(values, "personId=?", new String[] { person.id });
            if (c <= 0) {
                // The insert's result is not used; c stays 0 on this path.
                insert(values);
            }

            return c;
        } catch (Exception e) {

            // An exception while building the values, updating or inserting ends here as 0, the
            // same result as "no row updated".
            return 0;
        }

    }

    @Override
    public PersonDetail query(String id) {
        return null;
    }

    @Override
    public int deleteAll() {
        return 0;
    }

    @Override
    public int deleteMore(int count) {
        return 0;
    }

    @Override
    public CursorLoader getCursorLoader() {
        return null;
    }

}
