package app.contact.callback;

import com.melvenix.android.domain.PhonePeople;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * What the phone contact picker presenter (GroupInfoView) shows: phone contacts, section letters,
 * selected persons, the share group, errors and the permission tip.
 */
public interface ContactCallback {
    void setLoading(boolean isFirstLoad);
    /**
     * This is a query, not an event: the presenter asks it before touching the view.
     */
    boolean isViewDestroyed();
    void setShareGroup(Group group);
    void setSortLetters(String letters);
    /**
     * isSearch tells a search result from the full list.
     */
    void showContacts(List<PhonePeople> items, boolean isSearch);
    void onExtFriendAdded(PhonePeople people);
    void showPersonDetails(List<PersonDetail> personDetails);
    void showError(String text);
    void showRecentPhonePeople(List<PhonePeople> items);
}
