package com.melvenix.android.util;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/** Alphabetical contact lists and their index bar letters. */
public final class PersonSortUtil {

    private PersonSortUtil() {
    }

    /** The persons sorted by index letter then pinyin ("#" last). */
    public static List<PersonDetail> sortPersons(List<PersonDetail> persons) {
        List<PersonDetail> sorted = PersonGroupUtils.sortPersonsByGroup(persons, PersonGroupUtils.TYPE_ALPHABET);
        return sorted == null ? new ArrayList<PersonDetail>() : sorted;
    }

    /**
     * Same as {@link #sortPersons}; persons without any name to index get defaultLetter ("A"
     * sorts them first, "#" last).
     */
    public static List<PersonDetail> sortWithDefaultLetter(List<PersonDetail> persons, String defaultLetter) {
        if (persons == null) {
            return new ArrayList<PersonDetail>();
        }
        for (PersonDetail person : persons) {
            if (person != null && TextUtils.isEmpty(person.sortLetter)
                    && TextUtils.isEmpty(person.pinyin) && TextUtils.isEmpty(person.name)) {
                person.sortLetter = TextUtils.isEmpty(defaultLetter) ? "#" : defaultLetter;
            }
        }
        return sortPersons(persons);
    }

    /** The distinct index letters of a sorted list, in list order. */
    public static List<String> buildIndex(List<PersonDetail> persons) {
        List<String> letters = new ArrayList<String>();
        if (persons == null) {
            return letters;
        }
        for (PersonDetail person : persons) {
            if (person == null) {
                continue;
            }
            String letter = TextUtils.isEmpty(person.sortLetter) ? PersonGroupUtils.letterOf(person) : person.sortLetter;
            if (!letters.contains(letter)) {
                letters.add(letter);
            }
        }
        return letters;
    }
}
