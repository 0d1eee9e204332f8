package app.contact.callback;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * What the department group detail presenter (PersonDetailView) shows: the admins, the members
 * and their total, and whether a group can be created.
 */
public interface PersonSelectCallback {
    void setCreateEnabled(boolean enabled);

    void setTotalCount(int total);

    /**
     * appendPersons gives the loaded members, showPersons the group admins.
     */
    void appendPersons(List<PersonDetail> personDetails);

    void showPersons(List<PersonDetail> personDetails);
}
