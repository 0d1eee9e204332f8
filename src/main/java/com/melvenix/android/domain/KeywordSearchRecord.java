/*
 * Public-field record of a searched keyword, its update time and type.
 */
package com.melvenix.android.domain;

/**
 * 搜索关键字记录
 */
public class KeywordSearchRecord {
    public String eid;
    // 关键字
    public String keyWord;
    // 更新时间
    public String updateTime;

    public String type;

}
