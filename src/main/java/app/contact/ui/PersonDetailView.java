package app.contact.ui;

import app.contact.callback.PersonSelectCallback;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Person detail screen; selection changes go back through PersonSelectCallback.
 */
public interface PersonDetailView {
    void bindCallback(PersonSelectCallback callback);
    void showName(String name);
    /**
     * Takes both a userId and a fromId, which are separate identifiers.
     */
    void showPersonInfo(String userId, String fromId, String name, List<PersonDetail> personDetails);
    /**
     * The meaning of flag comes from the implementation.
     */
    void showStatus(String name, int flag);
    void showTags(List<String> tags);
    void showTitle(String title);
}
