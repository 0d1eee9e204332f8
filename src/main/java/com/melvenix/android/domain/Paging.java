package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * Which page of a timeline to fetch: by page number and size, or after / before an id. A page or
 * count of -1 and an empty id are left out of the request.
 */
public class Paging implements Serializable {

    private static final long serialVersionUID = 1L;

    private int page = -1;
    private int count = -1;
    private String sinceId = "";
    private String maxId = "";

    public Paging() {
    }

    public Paging(int page, int count) {
        this.page = page;
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSinceId() {
        return sinceId;
    }

    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }
}
