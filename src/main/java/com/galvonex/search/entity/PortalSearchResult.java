/*
 * Holds an app portal search response, the matched portal models and whether more pages exist,
 * read through plain getters.
 */
package com.galvonex.search.entity;

import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

/**
 * 应用搜索结果实体
 */

public class PortalSearchResult {

    public List<PortalModel> portals;

    public boolean hasMore;

    public List<PortalModel> getPortals() {
        return portals;
    }

    public boolean getHasMore() {
        return hasMore;
    }
}
