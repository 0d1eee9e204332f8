package app.contact.ui;

import app.contact.callback.PersonListCallback;

import java.util.List;

/**
 * Presenter of a department group's member list: loads the org's persons, filters them by keyword,
 * marks the selected ids; results go back through PersonListCallback.
 */
public interface GroupSettingView {
    void attachView(PersonListCallback callback);
    void filter(String keyword);
    void loadPersons(String orgId);
    void setExcludeSelected(boolean selectedOnly);
    /**
     * Ids of the persons shown as selected (the group managers).
     */
    void setSelectedIds(List<String> selectedIds);
}
