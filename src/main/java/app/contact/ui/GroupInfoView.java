package app.contact.ui;

import app.contact.callback.ContactCallback;

import com.melvenix.android.domain.PhonePeople;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Presenter of the phone contact picker: loads and filters phone contacts, invites them (to the
 * company or a share group) and answers for PersonDetail members and PhonePeople contacts.
 */
public interface GroupInfoView {
    /**
     * Equality rules for both member types are left to the implementation.
     */
    boolean containsPerson(PersonDetail personDetail, List<PersonDetail> items);
    boolean containsPhonePeople(PhonePeople people, List<PhonePeople> items);
    void reload();
    void attachView(ContactCallback callback);
    void setGroup(Group group);
    void openInvitePhoneNumbers();
    void setIncludeInvalidNumbers(boolean includeInvalidNumbers);
    /**
     * Answers an invite-to-group result for the group (isFromCreate: the invite was the result).
     */
    void deleteGroup(boolean isFromCreate, Group group);
    void filterContacts(String filterString);
    void loadData(boolean isUpdateCache);
    void loadExtFriendInvite();
    void onGroupSelected(Group group);
    void sendFriendRequest(PhonePeople people);
    void inviteUsers(List<PersonDetail> items);
    /**
     * Converts a phone contact so it can sit in the same PersonDetail member list.
     */
    PersonDetail toPersonDetail(PhonePeople people);
}
