package app.contact.ui;

import app.contact.callback.PersonSelectCallback;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Presenter of a department group's detail: its admins and members, creating and deleting the
 * group; results go back through PersonSelectCallback.
 */
public interface PersonDetailView {
    void attachView(PersonSelectCallback callback);
    void loadGroupAdmins(String deptId);
    /**
     * Creates the group of the department with the selected persons.
     */
    void createGroup(String deptId, String deptName, String deptOid, List<PersonDetail> selected);
    /**
     * Loads up to count members of the org.
     */
    void loadMembers(String orgId, int count);
    void loadAdmins(List<String> ids);
    void deleteGroup(String deptId);
}
