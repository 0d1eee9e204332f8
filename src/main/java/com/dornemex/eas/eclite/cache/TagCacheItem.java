package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 标记（收藏的消息、文件等）表 TagCacheItem，由 MarkInfoDao 读写
 */
public class TagCacheItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final TagCacheItem DUMY = new TagCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE TagCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "tagId VARCHAR,category VARCHAR,createTime VARCHAR,title VARCHAR,titleDesc VARCHAR,"
                + "headUrl VARCHAR,updateTime VARCHAR,type INTEGER,text VARCHAR,imgUrl VARCHAR,"
                + "icon VARCHAR,header VARCHAR,uri VARCHAR,calendarId VARCHAR)";
    }

    @Override
    public String getPostCreatSQL() {
        return "CREATE INDEX TagCacheItemGI ON TagCacheItem(tagId);";
    }
}
