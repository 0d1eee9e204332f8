/*
 * Returns the UnallotPersonLoader singleton's loadUnallotPersons list as is, ignoring the filter
 * word.
 */
package com.galvonex.contact.personselected.source;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.selection.UnallotPersonLoader;
import com.galvonex.contact.personselected.forward.PersonLoader;

import java.util.List;

public class ManagerPersonSource implements PersonLoader {
    @Override
    public List<PersonDetail> load(String filterWord) {
        return UnallotPersonLoader.getInstance().loadUnallotPersons();
    }
}
