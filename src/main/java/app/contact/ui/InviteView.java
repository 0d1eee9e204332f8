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
    void onCursorLoaded();
    void deleteExtFriend(PersonDetail detail);
    /**
     * Lets callers skip a person who is already invited before calling addInvite.
     */
    boolean shouldBlockSelect(PersonDetail detail);
    void attachView(GroupSelectCallback callback);
    void destroy();
    void onInviteJoinGroupResult(boolean isValid, Group group);
    void setIntent(Intent intent);
}
