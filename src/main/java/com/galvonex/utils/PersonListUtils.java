/*
 * Helpers that combine and de-duplicate PersonDetail lists, using PersonDetail's equals and
 * hashCode.
 */
package com.galvonex.utils;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PersonListUtils {
    /**
     * Keeps listAll's items not in listFew in order, then appends all of listFew: all [A,B,C] and
     * few [B,D] give [A,C,B,D].
     */
    public static List<PersonDetail> mergeExcluding(List<PersonDetail> listAll, List<PersonDetail> listFew) {
        List<PersonDetail> listResult = new LinkedList<PersonDetail>();
        Set<PersonDetail> his = new HashSet<PersonDetail>(listFew);

        for (PersonDetail p : listAll) {
            if (!his.contains(p)) {
                listResult.add(p);
            }
        }

        listResult.addAll(listFew);
        return listResult;
    }

    /**
     * Keeps the first of each equal item in order, so [A,B,A] gives [A,B]; an empty or null input
     * returns null rather than an empty list.
     */
    public static List<PersonDetail> removeDuplicates(List<PersonDetail> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        List<PersonDetail> listResults = new ArrayList<PersonDetail>();

        for (int i = 0; i < list.size(); ++i) {
            PersonDetail person = list.get(i);

            if (!listResults.contains(person)) {
                listResults.add(person);
            }
        }

        return listResults;
    }
}
