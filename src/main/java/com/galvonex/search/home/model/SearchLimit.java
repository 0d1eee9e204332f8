/*
 * Holds a display count; the constructor always replaces the default of 8.
 */
package com.galvonex.search.home.model;

/**
 * 每个应用展示的结果条数 默认8条
 *
 */
public class SearchLimit {

    // limit 代表每个应用展示的条数
    public int limit = 8;

    public SearchLimit(int limit) {
        this.limit = limit;
    }
}
