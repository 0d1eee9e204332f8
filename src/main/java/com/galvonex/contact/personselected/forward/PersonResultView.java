/*
 * Receives person lists to display, recent persons apart from search results.
 */
package com.galvonex.contact.personselected.forward;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonResultView {
    void showRecent(List<PersonDetail> personDetails);

    void showResult(List<PersonDetail> result);
}
