package com.melvenix.android.dao;

import com.melvenix.android.domain.DataSignInfoOffLine;

/** Sign-ins made offline, kept until they are uploaded. */
public class SignOfflineDaoHelper extends JsonCacheDao<DataSignInfoOffLine> {

    public SignOfflineDaoHelper(String category) {
        super("sign_offline", category, DataSignInfoOffLine.class);
    }

    @Override
    protected String idOf(DataSignInfoOffLine item) {
        return item.getId();
    }

    public int deleteSign(String id) {
        return deleteById(id);
    }
}
