package com.dornemex.eas.eclite.cache;

import com.melvenix.android.dao.PersonStore;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * 人员缓存表 PersonCacheItem（表结构见 PersonStore.PersonTable）及其读写入口
 */
public class PersonCacheItem extends Store {

    private static final long serialVersionUID = 1L;

    public static final PersonCacheItem DUMY = new PersonCacheItem();

    @Override
    public String getCreateSQL() {
        return PersonStore.PersonTable.TABLE.getCreateSql();
    }

    public static PersonDetail getPersonDetail(String personId) {
        return Cache.getPersonDetail(personId);
    }

    public static void insertOrUpdate(PersonDetail person) {
        Cache.cachePerson(person);
    }

    /** 收藏状态（hasOpened 的第 1 位）改变后写回缓存 */
    public static void changeFavorite(PersonDetail person) {
        Cache.cachePerson(person);
    }

    /** 关注状态（subscribe）改变后写回缓存 */
    public static void changeSubscribe(PersonDetail person) {
        Cache.cachePerson(person);
    }
}
