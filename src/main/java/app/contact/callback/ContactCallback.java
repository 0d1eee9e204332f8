package app.contact.callback;

import com.melvenix.android.domain.PhonePeople;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Events from GroupInfoView for group choice, keyword search and phone contacts.
 */
public interface ContactCallback {
    void onCheckedChanged(boolean isChecked);
    /**
     * This is a query, not an event, and the view calls it to decide what to show.
     */
    boolean isEmpty();
    void onGroupSelected(Group group);
    void onKeywordChanged(String keyword);
    /**
     * isSuccess tells a failed load from an empty but successful one.
     */
    void onPeoplesLoaded(List<PhonePeople> items, boolean isSuccess);
    void onPeopleSelected(PhonePeople people);
    void onPersonsLoaded(List<PersonDetail> personDetails);
    void onTextChanged(String text);
    void onPeopleAdded(List<PhonePeople> items);
}
