/*
 * Wraps a group search response: the matched groups plus a more-pages flag.
 */
package com.galvonex.search.entity;

import com.melvenix.android.domain.SearchInfo;
import com.dornemex.eas.eclite.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊搜索 结果实体
 */

public class GroupSearchResult {

    public List<Group> groups;

    public boolean hasMore;

    /**
     * Wraps each group in a SearchInfo tagged with search type 3, keeping the list order; returns
     * null rather than an empty list when groups is null or empty.
     */
    public List<SearchInfo> toSearchInfos() {
        if (groups != null && groups.size() > 0) {
            ArrayList<SearchInfo> infos = new ArrayList<>();
            for (Group group : groups) {
                SearchInfo info = new SearchInfo();
                info.searchType = 3;
                info.group = group;
                infos.add(info);
            }
            return infos;
        }
        return null;
    }
}
