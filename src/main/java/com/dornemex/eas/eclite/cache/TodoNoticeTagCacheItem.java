package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

public class TodoNoticeTagCacheItem extends Store {
    private static final long serialVersionUID = 1L;

    /**
     * A single instance built once at class load, giving access to the schema methods.
     */
    public static final TodoNoticeTagCacheItem DUMY;

    static {
        DUMY = new TodoNoticeTagCacheItem();
    }

    @Override
    public String getCreateSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE TodoNoticeTagCacheItem(");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
        sb.append(",appid VARCHAR ");
        sb.append(",appsequence VARCHAR ");
        sb.append(",appname VARCHAR ");
        sb.append(")");
        return sb.toString();
    }

    @Override
    public String getPostCreatSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE INDEX TodoNoticeTagCacheItemGI ON TodoNoticeTagCacheItem(appid);");
        return sb.toString();
    }


}
