package app.contact.ui;

import app.contact.callback.PersonListCallback;

import java.util.List;

/**
 * Group settings screen; member and keyword events go back through PersonListCallback.
 */
public interface GroupSettingView {
    void bindCallback(PersonListCallback callback);
    void setDescription(String description);
    void setGroupName(String groupName);
    void setSwitchChecked(boolean isChecked);
    /**
     * Members are plain strings here, not PersonDetail objects.
     */
    void showMembers(List<String> members);
}
