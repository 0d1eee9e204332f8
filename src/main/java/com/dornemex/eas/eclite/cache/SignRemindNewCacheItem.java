package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 由 StoreManager 建表的缓存表 SignRemindNewCacheItem
 */
public class SignRemindNewCacheItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final SignRemindNewCacheItem DUMY = new SignRemindNewCacheItem();
}
