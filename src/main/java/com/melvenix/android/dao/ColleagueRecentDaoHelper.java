package com.melvenix.android.dao;

import com.melvenix.android.domain.AddressBook;

/** The colleagues contacted lately, cached for the colleague page. */
public class ColleagueRecentDaoHelper extends JsonCacheDao<AddressBook> {

    public ColleagueRecentDaoHelper(String category) {
        super("colleague_recent", category, AddressBook.class);
    }

    @Override
    protected String idOf(AddressBook item) {
        return item.userid;
    }
}
