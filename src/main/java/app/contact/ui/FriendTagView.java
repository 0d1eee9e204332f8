package app.contact.ui;

import app.contact.callback.PersonDetailCallback;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtFriendTagInfo;

import java.util.List;

/**
 * Editor for an external friend tag and the people assigned to it.
 */
public interface FriendTagView {
    /**
     * isNew separates adding members to a new tag from adding them to an existing one.
     */
    void addMembers(String tagId, List<PersonDetail> personDetails, boolean isNew);
    void bindCallback(PersonDetailCallback callback);
    /**
     * Membership tests are part of the view, so the implementation decides when two PersonDetail
     * entries count as equal.
     */
    boolean containsMember(PersonDetail personDetail, List<PersonDetail> items);
    boolean isSameMembers(List<PersonDetail> personDetails, List<PersonDetail> items);
    void removeTag(String tagId);
    void setTagEnabled(boolean isEnabled);
    void setTagName(String name);
    void setTagTitle(String title);
    void showTagInfo(ExtFriendTagInfo tagInfo);
}
