package app.core.contact.callback;

import com.dornemex.eas.eclite.model.Group;

/**
 * The screen that adds people to a group (or makes a new group of them): results reach it only
 * while it is still shown.
 */
public interface GroupCallback {

    /** True once the screen is gone; later results are dropped. */
    boolean isDetached();

    void showToast(String message);

    /**
     * The people were added to the group; {@code empty} is true for the first, empty result given
     * before anyone is sent (group is then null).
     */
    void onGroupReady(Group group, boolean empty);
}
