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
    void loadExternalFriends();
    void deleteExtFriend(PersonDetail detail);
    /**
     * True for a person already in the group (or among the leaders), who is not selected again.
     */
    boolean isSelected(PersonDetail person);
    void setView(GroupSelectCallback view);
    void cancelTasks();
    void exitGroup(boolean isGroupManager, Group group);
    void setIntent(Intent intent);

    /**
     * The screen's names for the calls above.
     */
    default void onCursorLoaded() {
        loadExternalFriends();
    }

    default boolean shouldBlockSelect(PersonDetail detail) {
        return isSelected(detail);
    }

    default void attachView(GroupSelectCallback callback) {
        setView(callback);
    }

    default void destroy() {
        cancelTasks();
    }

    default void onInviteJoinGroupResult(boolean isValid, Group group) {
        exitGroup(isValid, group);
    }
}
