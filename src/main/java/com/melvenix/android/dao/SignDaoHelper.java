package com.melvenix.android.dao;

import com.melvenix.android.domain.Sign;

/** Sign-in records shown in the sign-in list, cached locally. */
public class SignDaoHelper extends JsonCacheDao<Sign> {

    public SignDaoHelper(String category) {
        super("sign", category, Sign.class);
    }

    @Override
    protected String idOf(Sign item) {
        return item.id;
    }

    public int deleteSign(String id) {
        return deleteById(id);
    }
}
