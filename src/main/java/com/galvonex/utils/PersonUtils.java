package com.galvonex.utils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.util.AppUtils;

/**
 * Looks a person up by id: from the local stores, else from the server (which also stores it).
 */
public final class PersonUtils {

    public interface Callback {
        /**
         * personDetail is null when the person could not be loaded.
         */
        void onResult(String key, PersonDetail personDetail);
    }

    private PersonUtils() {
    }

    public static PersonDetail getPersonDetail(String personId) {
        if (personId == null) {
            return null;
        }
        PersonDetail detail = Cache.getPersonByAltId(personId);
        if (detail == null) {
            detail = PersonStore.getInstance().getByPersonId(personId);
        }
        return detail;
    }

    public static void fetchPersonDetail(final String personId, final Callback callback) {
        PersonDetail local = getPersonDetail(personId);
        if (local != null || personId == null) {
            if (callback != null) {
                callback.onResult(personId, local);
            }
            return;
        }
        new PersonDetailFetcher(AppUtils.getAppContext(), new PersonDetailFetcher.PersonFetchCallback() {
            @Override
            public void onSuccess(String pid) {
                if (callback != null) {
                    callback.onResult(personId, getPersonDetail(pid));
                }
            }

            @Override
            public void onFailure(boolean isNet) {
                if (callback != null) {
                    callback.onResult(personId, null);
                }
            }
        }).loadPersonDetail(personId);
    }
}
