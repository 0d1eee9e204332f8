/*
 * Copies the fields of a Paging into a request parameter map. Ids go under time-named keys
 * (max_time, since_time) or id-named keys (max_id, since_id), and both methods add page and count.
 */
package com.melvenix.android.util;

import com.melvenix.android.domain.Paging;

import java.util.HashMap;

public class PagingParamsUtil {

    /**
     * 添加timestimp参数
     */
    public static void addTimeParams(final Paging paging, final HashMap<String, String> map) {
        // A null paging leaves the map as it is; null or empty ids and a page or count of -1 are
        // left out, and put replaces any value already under the key.
        if (paging == null) {
            return;
        }
        if (paging.getMaxId() != null && !"".equals(paging.getMaxId())) {
            map.put("max_time", String.valueOf(paging.getMaxId()));
        }
        if (paging.getSinceId() != null && !"".equals(paging.getSinceId())) {
            map.put("since_time", String.valueOf(paging.getSinceId()));
        }
        if (-1 != paging.getPage()) {
            map.put("page", String.valueOf(paging.getPage()));
        }

        if (-1 != paging.getCount()) {
            map.put("count", String.valueOf(paging.getCount()));
        }
    }

    /**
     * 添加Id参数
     */
    public static void addIdParams(final Paging paging, final HashMap<String, String> map) {
        // Same filtering as addTimeParams; only the key names differ.
        if (paging == null) {
            return;
        }
        if (paging.getMaxId() != null && !"".equals(paging.getMaxId())) {
            map.put("max_id", String.valueOf(paging.getMaxId()));
        }
        if (paging.getSinceId() != null && !"".equals(paging.getSinceId())) {
            map.put("since_id", String.valueOf(paging.getSinceId()));
        }
        if (-1 != paging.getPage()) {
            map.put("page", String.valueOf(paging.getPage()));
        }

        if (-1 != paging.getCount()) {
            map.put("count", String.valueOf(paging.getCount()));
        }
    }

}
