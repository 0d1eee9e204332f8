/*
 * Static helpers that post-process search result lists. They drop one duplicated contact, collect
 * attached files, trim a list to a limit and mark its last kept row, remove groups already in a
 * given list, and wrap a contact as a result. The two methods that change a list in place are
 * synchronized on the class, so they never run at the same time as each other.
 */
package com.galvonex.search.helper;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.adapter.GroupSelectAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SearchResultHelper {

    /**
     * Removes at most one entry per call and returns true if it did, so callers wanting every
     * duplicate gone must repeat until false. Only entries of searchType 0 or 1 that have a person
     * take part. Contacts match on wbUserId, or on userId when wbUserId is empty, and entries with
     * neither are ignored.
     */
    public static synchronized boolean removeFirstDuplicatePerson(List<SearchInfo> results) {
        for (int i = 0; i < results.size(); i++) {
            SearchInfo info1 = results.get(i);
            PersonDetail person1 = info1.person;
            if (!((info1.searchType == 0
                    || info1.searchType == 1) && person1 != null)) {

                continue;
            }
            String altId1 = !TextUtils.isEmpty(person1.wbUserId) ? person1.wbUserId : person1.userId;
            if (TextUtils.isEmpty(altId1)) {
                continue;
            }
            for (int j = i + 1; j < results.size(); j++) {
                SearchInfo info2 = results.get(j);
                PersonDetail person2 = info2.person;
                if (!((info2.searchType == 0
                        || info2.searchType == 1) && person2 != null)) {

                    continue;
                }
                String altId2 = !TextUtils.isEmpty(person2.wbUserId) ? person2.wbUserId : person2.userId;
                if (TextUtils.isEmpty(altId2)) {
                    continue;
                }
                // The earlier entry is removed if its type is 1, otherwise the later one. For
                // example, [type 1 A, type 0 A] loses the first entry, and [type 0 A, type 1 A]
                // loses the second.
                if (altId1.equals(altId2)) {
                    //重复的联系人只保留一条
                    if (info1.searchType == 1) {
                        results.remove(info1);
                        return true;
                    } else {
                        results.remove(info2);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static List<KdFileInfo> extractKdFiles(List<SearchInfo> results) {
        List<KdFileInfo> kdFileInfos = new ArrayList<>();
        // Entries without a kdFile are skipped, and the files keep the order of the results.
        for (SearchInfo searchInfo : results) {
            if (searchInfo.kdFile != null) kdFileInfos.add(searchInfo.kdFile);
        }
        return kdFileInfos;
    }

    /**
     * Returns the first min(size, limitCount) entries as a subList view of the input, so changes
     * to one show in the other. A null or empty list comes back unchanged. When
     * StringUtils2.hasAtLeast reports the list reaches limitCount, the last kept entry gets
     * ifNextUpToLimit set. For example, 12 entries with a limit of 10 return entries 0 to 9, with
     * entry 9 flagged.
     */
    public static List<SearchInfo> limitList(List<SearchInfo> searchInfos, int limitCount) {
        if (searchInfos == null) {
            return searchInfos;
        }
        int size = searchInfos.size();
        int limitSize = size < limitCount ? size : limitCount;

        if (limitSize == 0) {
            return searchInfos;
        }
        List<SearchInfo> list;
        if (StringUtils2.hasAtLeast(searchInfos, limitCount)) {
            list = searchInfos.subList(0, limitSize);
            int lastIndex = limitSize - 1;
            SearchInfo info = searchInfos.get(lastIndex);
            info.ifNextUpToLimit = true;
            list.set(lastIndex, info);
        } else {
            list = searchInfos.subList(0, limitSize);
        }
        return list;
    }

    /**
     * Removes in place each result whose group, once converted by
     * GroupSelectAdapter.toPersonDetail, is found in list by contains. A null list leaves the
     * results untouched.
     */
    public static synchronized void removeExistingGroups(List<SearchInfo> searchInfos, List<PersonDetail> list) {
        if (list != null) {
            Iterator<SearchInfo> iterator = searchInfos.iterator();
            while (iterator.hasNext()) {
                SearchInfo next = iterator.next();
                if (next.group != null && list.contains(GroupSelectAdapter.toPersonDetail(next.group))) {
                    iterator.remove();
                }
            }
        }
    }


    /**
     * Only the type and the contact are set; all other fields keep the defaults of a new
     * SearchInfo.
     */
    public static SearchInfo createPersonSearchInfo(PersonDetail personDetail, int searchType) {
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.searchType = searchType;
        searchInfo.person = personDetail;
        return searchInfo;
    }
}
