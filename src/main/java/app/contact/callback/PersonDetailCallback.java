package app.contact.callback;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Member changes and title edits from FriendTagView.
 */
public interface PersonDetailCallback {
    void onPersonsAdded(List<PersonDetail> personDetails);

    void onPersonsRemoved(List<PersonDetail> personDetails);

    void onTitleChanged(String title);
}
