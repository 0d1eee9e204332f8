package com.melvenix.android.dao;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Writes person records (colleagues and public accounts) fetched from the server into the
 * person cache.
 */
public class XTPersonDataHelper {

    private final Context context;

    public XTPersonDataHelper(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** Inserts or updates every person of the list; null or empty lists are ignored. */
    public void bulkUpdatePersonList(List<PersonDetail> persons) {
        if (persons == null || persons.isEmpty()) {
            return;
        }
        PersonStore.getInstance().saveDetails(persons);
    }
}
