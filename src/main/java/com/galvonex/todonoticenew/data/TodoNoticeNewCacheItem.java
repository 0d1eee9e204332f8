package com.galvonex.todonoticenew.data;

import com.dornemex.eas.eclite.commons.store.Store;
import com.galvonex.request.IProguardKeeper;

public class TodoNoticeNewCacheItem extends Store implements IProguardKeeper {
    private static final long serialVersionUID = 1L;
    /**
     * An instance with no data, built once, so its SQL methods can be called.
     */
    public static final TodoNoticeNewCacheItem DUMY;

    static {
        DUMY = new TodoNoticeNewCacheItem();
    }

    @Override
    public String getCreateSQL() {

        return "CREATE TABLE TodoNoticeNewCacheItem(_id INTEGER PRIMARY KEY AUTOINCREMENT,category VARCHAR ,content VARCHAR ,todosourceid VARCHAR ,read INTEGER NOT NULL DEFAULT 0,"
                + "deal INTEGER NOT NULL DEFAULT 0,deletestatus INTEGER NOT NULL DEFAULT 0,title VARCHAR ,headimg VARCHAR ,appid VARCHAR ,createdate VARCHAR ,url VARCHAR ,"
                + "later INTEGER NOT NULL DEFAULT 0,itemtype INTEGER NOT NULL DEFAULT 0,itemtitle VARCHAR ,itemtitlecolor VARCHAR ,itemkey VARCHAR ,"
                + "itemcontent VARCHAR ,tododata VARCHAR ,itemimgurl VARCHAR ,sourceitem VARCHAR)";
    }


    @Override
    public String getPostCreatSQL() {
        return "CREATE INDEX TodoNoticeNewCacheItemGI ON TodoNoticeNewCacheItem(todosourceid);";
    }


}
