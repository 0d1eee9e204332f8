/*
 * Receives persons, the selected persons and index letters; FriendTagView attaches it through
 * setView.
 */
package app.contact.callback;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public interface PersonDetailCallback {
    void showPersons(List<PersonDetail> personDetails);

    void showSelectedPersons(List<PersonDetail> personDetails);

    void showIndex(List<String> letters);
}
