/*
 * Returns the external friends from PersonCacheDao2 and ignores the filter word. A null or empty
 * result becomes a new empty list, so callers never receive null.
 */
package com.galvonex.contact.personselected.source;

import com.melvenix.android.dao.PersonCacheDao2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.forward.PersonLoader;

import java.util.ArrayList;
import java.util.List;

public class LocalPersonsSource implements PersonLoader {
    @Override
    public List<PersonDetail> load(String filterWord) {
        List<PersonDetail> persons = PersonCacheDao2.getInstance().getExtFriends();
        List<PersonDetail> shielded = new ArrayList<>();
        if (persons != null && persons.size() > 0) {
            shielded = persons;
        }
        return shielded;
    }
}
