/*
 * Reports a loaded group with its success flag and group name changes; isLoading is queried.
 */
package app.contact.callback;

import com.dornemex.eas.eclite.model.Group;

public interface GroupCallback {
    boolean isLoading();
    void onGroupLoaded(Group group, boolean isSuccess);
    void onGroupNameChanged(String groupName);
}
