/*
 * Declares a presenter for picking contacts: it loads and saves the hide and visibility settings
 * of an organisation, loads its group id and converts between PersonDetail and PersonInfo2 lists.
 * It shows results on a SearchResultView and is started through Startable.
 */
package com.melvenix.android.ui.viewmodel;

import app.medal.PersonInfo2;
import com.melvenix.android.base.Startable;
import com.melvenix.android.ui.appsort.SearchResultView;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

public interface ContactPickerView extends Startable {
    /**
     * Every parameter is passed as a string, including the hide/visibility types.
     */
    void saveSecretInfo(String eid, String orgId, String orgName, String adminUserId, String hidetype, String hidePerson, String visitype, String visiPerson);

    void loadGroupId(String orgId);

    void setView(SearchResultView searchResultView);

    void loadSecretInfo(String eid, String orgId);

    /**
     * joinPersonIds and joinPersonNames fold a list into one String, while extractPersonIds
     * returns the ids as a separate ArrayList.
     */
    String joinPersonIds(List<PersonInfo2> list);

    List<PersonInfo2> convertToPersons(List<PersonDetail> persons);

    String joinPersonNames(List<PersonInfo2> list);

    ArrayList<String> extractPersonIds(List<PersonInfo2> selectedPersonInfos);
}
