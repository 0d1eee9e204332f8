/*
 * View side that InviteView drives through setView: a failed exit, the group after an exit, search
 * results by keyword, and the selected persons with their ids.
 */
package app.contact.callback;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

public interface GroupSelectCallback {
    void onExitFailed();

    void updateAfterExit(Group group);

    void showSearchResult(String keyword);

    void showSelection(List<PersonDetail> personDetails, ArrayList<String> personIds);
}
