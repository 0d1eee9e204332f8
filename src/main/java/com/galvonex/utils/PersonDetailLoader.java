package com.galvonex.utils;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Another entry to {@link PersonUtils#fetchPersonDetail}.
 */
public final class PersonDetailLoader {

    public interface Callback {
        void onLoaded(String id, PersonDetail personDetail);
    }

    private PersonDetailLoader() {
    }

    public static void loadPerson(String personId, final Callback callback) {
        PersonUtils.fetchPersonDetail(personId, new PersonUtils.Callback() {
            @Override
            public void onResult(String key, PersonDetail personDetail) {
                if (callback != null) {
                    callback.onLoaded(key, personDetail);
                }
            }
        });
    }
}
