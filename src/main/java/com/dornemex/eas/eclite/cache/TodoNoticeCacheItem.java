package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

public class TodoNoticeCacheItem  extends Store {
    private static final long serialVersionUID = 1L;

    /**
     * A single instance built once at class load, giving access to these schema methods.
     */
    public static final TodoNoticeCacheItem DUMY;

    static {
        DUMY = new TodoNoticeCacheItem();
    }

    @Override
    public String getCreateSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE TodoNoticeCacheItem(");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
        sb.append(",category VARCHAR ");
        sb.append(",content VARCHAR ");
        sb.append(",todosourceid VARCHAR ");
        // read, deal and deletestatus are non-null integers that start at 0 when an insert omits
        // them.
        sb.append(",read INTEGER NOT NULL DEFAULT 0");
        sb.append(",deal INTEGER NOT NULL DEFAULT 0");
        sb.append(",deletestatus INTEGER NOT NULL DEFAULT 0");
        sb.append(",title VARCHAR ");
        sb.append(",headimg VARCHAR ");
        sb.append(",appid VARCHAR ");
        sb.append(",createdate VARCHAR ");
        sb.append(",url VARCHAR ");
        sb.append(")");
        return sb.toString();
    }

    @Override
    public String getPostCreatSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE INDEX TodoNoticeCacheItemGI ON TodoNoticeCacheItem(todosourceid);");
        return sb.toString();
    }
}
