package com.melvenix.android.util;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Orders contact lists for the alphabetical index: by sort letter (A..Z, then "#" for anything
 * else), then by pinyin. Each person's sortLetter is filled in when missing.
 */
public final class PersonGroupUtils {

    /** Alphabetical list of colleagues. */
    public static final String TYPE_ALPHABET = "A";
    /** Recent contacts merged into the colleagues. */
    public static final String TYPE_RECENT = "B";

    private PersonGroupUtils() {
    }

    /** The index letter of a person: the first letter of the pinyin (or name), or "#". */
    public static String letterOf(PersonDetail person) {
        String source = !TextUtils.isEmpty(person.pinyin) ? person.pinyin
                : !TextUtils.isEmpty(person.firstPinyin) ? person.firstPinyin : person.name;
        if (TextUtils.isEmpty(source)) {
            return "#";
        }
        char first = Character.toUpperCase(source.trim().isEmpty() ? '#' : source.trim().charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    /**
     * A sorted copy of the persons; the input is left as it is. For TYPE_RECENT the duplicates
     * (same id) are dropped, keeping the first.
     */
    public static List<PersonDetail> sortPersonsByGroup(List<PersonDetail> persons, String type) {
        if (persons == null) {
            return null;
        }
        List<PersonDetail> result = new ArrayList<PersonDetail>();
        List<String> seen = new ArrayList<String>();
        for (PersonDetail person : persons) {
            if (person == null) {
                continue;
            }
            if (TYPE_RECENT.equals(type) && person.id != null) {
                if (seen.contains(person.id)) {
                    continue;
                }
                seen.add(person.id);
            }
            if (TextUtils.isEmpty(person.sortLetter)) {
                person.sortLetter = letterOf(person);
            }
            result.add(person);
        }
        Collections.sort(result, new Comparator<PersonDetail>() {
            @Override
            public int compare(PersonDetail a, PersonDetail b) {
                String la = a.sortLetter.toUpperCase(Locale.ROOT);
                String lb = b.sortLetter.toUpperCase(Locale.ROOT);
                boolean hashA = "#".equals(la);
                boolean hashB = "#".equals(lb);
                if (hashA != hashB) {
                    return hashA ? 1 : -1;
                }
                int byLetter = la.compareTo(lb);
                if (byLetter != 0) {
                    return byLetter;
                }
                String pa = a.pinyin == null ? "" : a.pinyin;
                String pb = b.pinyin == null ? "" : b.pinyin;
                return pa.compareToIgnoreCase(pb);
            }
        });
        return result;
    }
}
