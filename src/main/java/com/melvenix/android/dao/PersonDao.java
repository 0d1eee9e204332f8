package com.melvenix.android.dao;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/** Looks persons up by id in the person cache ({@link PersonStore}). */
public final class PersonDao {

    private static final PersonDao INSTANCE = new PersonDao();

    private PersonDao() {
    }

    public static PersonDao getInstance() {
        return INSTANCE;
    }

    /**
     * The cached persons of the ids; ext selects external contacts (kept apart from the
     * colleagues). Ids not in the cache are skipped.
     */
    public List<PersonDetail> queryPersons(List<String> ids, boolean ext) {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<PersonDetail>();
        }
        List<PersonDetail> persons = PersonStore.getInstance().queryByPersonIds(ids, !ext, false);
        return persons == null ? new ArrayList<PersonDetail>() : persons;
    }
}
