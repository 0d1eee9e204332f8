package com.melvenix.android.util;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes sure persons are in the local cache before a screen shows them (blocking; call off the
 * main thread).
 */
public final class PersonCacheUtils {

    private PersonCacheUtils() {
    }

    /** Fetches the persons of the ids that are not cached yet. */
    public static void loadPersons(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String id : ids) {
            if (id == null) {
                continue;
            }
            PersonDetail cached = Cache.getPersonDetail(id);
            if (cached == null) {
                missing.add(id);
            }
        }
        if (!missing.isEmpty()) {
            ActivityIntentTools.fetchPersonDetailsList(missing);
        }
    }

    /** Fetches the persons of the ids again, cached or not, so their details are current. */
    public static void syncPersons(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        ActivityIntentTools.fetchPersonDetailsList(new ArrayList<String>(ids));
    }
}
