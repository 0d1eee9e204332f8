/*
 * Static holder for one shared SearchResultOpener; init does nothing, so getInstance returns null
 * until setInstance has been called.
 */
package com.galvonex.search.base;

import android.app.Application;

public final class SearchHolder {
    private static SearchResultOpener instance;

    public static void init(Application application) {
    }

    public static SearchResultOpener getInstance() {
        return instance;
    }

    public static void setInstance(SearchResultOpener opener) {
        instance = opener;
    }
}
