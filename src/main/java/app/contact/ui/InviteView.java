package app.contact.ui;

import android.content.Intent;

import app.contact.callback.GroupSelectCallback;

import com.melvenix.android.base.Startable;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Screen for inviting people, which can also pick a target group.
 */
public interface InviteView extends Startable {
    void loadContacts();
    void addInvite(PersonDetail detail);
    /**
     * Lets callers skip a person who is already invited before calling addInvite.
     */
    boolean isInvited(PersonDetail detail);
    void bindCallback(GroupSelectCallback callback);
    void clearInvites();
    void updateGroup(boolean isValid, Group group);
    void setIntent(Intent intent);
}
