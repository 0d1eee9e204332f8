package app.contact.ui;

import app.contact.callback.ContactCallback;

import com.melvenix.android.domain.PhonePeople;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Group info screen that holds PersonDetail members and PhonePeople phone contacts.
 */
public interface GroupInfoView {
    /**
     * Equality rules for both member types are left to the implementation.
     */
    boolean containsPerson(PersonDetail personDetail, List<PersonDetail> items);
    boolean containsPhonePeople(PhonePeople people, List<PhonePeople> items);
    void clearMembers();
    void bindCallback(ContactCallback callback);
    void bindGroup(Group group);
    void refresh();
    void setEditEnabled(boolean isEnabled);
    /**
     * Takes the group as well, so editability can be decided from its data.
     */
    void setGroupEditable(boolean isEditable, Group group);
    void setGroupName(String groupName);
    void setLoading(boolean isLoading);
    void showEmpty();
    void showGroup(Group group);
    void showMember(PhonePeople people);
    void showMembers(List<PersonDetail> items);
    /**
     * Converts a phone contact so it can sit in the same PersonDetail member list.
     */
    PersonDetail toPersonDetail(PhonePeople people);
}
