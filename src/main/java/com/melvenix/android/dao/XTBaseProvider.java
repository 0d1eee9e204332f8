package com.melvenix.android.dao;

import android.content.UriMatcher;
import android.net.Uri;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * A provider over the stores of the user's message database under the authority
 * "com.aldemex.melvenix.client.xt": the subclass registers its paths with addUri and names the
 * store of each.
 */
public abstract class XTBaseProvider extends BaseProvider {

    public static final String XT_AUTHORITY = "com.aldemex.melvenix.client.xt";

    /** Its own matcher, so the codes need not differ from those of the other providers. */
    protected static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    protected static void addUri(String path, int code) {
        uriMatcher.addURI(XT_AUTHORITY, path, code);
    }

    protected abstract String resolveStoreName(Uri uri);

    @Override
    protected String getTableName(Uri uri) {
        return resolveStoreName(uri);
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        return StoreManager.getDatabase();
    }
}
