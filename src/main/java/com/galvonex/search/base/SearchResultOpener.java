/*
 * Opens one search result in an activity, given its jump type, data id and extra value.
 */
package com.galvonex.search.base;

import android.app.Activity;

public interface SearchResultOpener {
    void openResult(Activity activity, String jumpType, String dataId, String extra);
}
