package app.contact.ui;

import app.contact.callback.PersonDetailCallback;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtFriendTagInfo;

import java.util.List;

/**
 * Presenter of an external friend tag and the people assigned to it.
 */
public interface FriendTagView {
    /**
     * remove tells taking the persons off the tag from adding them to it.
     */
    void editTagUsers(String tagName, List<PersonDetail> persons, boolean remove);
    void setView(PersonDetailCallback callback);
    /**
     * Membership tests are part of the view, so the implementation decides when two PersonDetail
     * entries count as equal.
     */
    boolean containsPerson(PersonDetail personDetail, List<PersonDetail> items);
    boolean containsAllPersons(List<PersonDetail> personDetails, List<PersonDetail> items);
    void deleteTag(String tagName);
    void setIncludeSelf(boolean includeSelf);
    void search(String searchText);
    void loadRoleMembers(String roleId);
    void loadExtUsers(ExtFriendTagInfo tagInfo);
}
