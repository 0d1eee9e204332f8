package app.contact.callback;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Group and person choice events from InviteView.
 */
public interface GroupSelectCallback {
    void onCleared();

    void onGroupSelected(Group group);

    void onKeywordChanged(String keyword);

    /**
     * Sends the selected details together with their ids as an ArrayList.
     */
    void onSelected(List<PersonDetail> personDetails, ArrayList<String> personIds);
}
