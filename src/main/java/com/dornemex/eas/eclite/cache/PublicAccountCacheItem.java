package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * 公众号缓存：公众号与人员同存在 PersonCacheItem 中（personId 以 XT- 开头）
 */
public class PublicAccountCacheItem {

    /** 关注状态（subscribe）改变后写回缓存 */
    public static void changeSubscribe(PersonDetail account) {
        Cache.cachePerson(account);
    }
}
