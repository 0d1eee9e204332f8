/*
 * The contract each person source below implements: persons for a filter word.
 */
package com.galvonex.contact.personselected.forward;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonLoader {
    List<PersonDetail> load(String filterWord);
}
