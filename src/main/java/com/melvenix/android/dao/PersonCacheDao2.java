package com.melvenix.android.dao;

/**
 * The person cache under the name most callers use. It is the one {@link PersonStore}: both
 * getInstance methods hand out the same object, and the table and queries are PersonStore's.
 */
public class PersonCacheDao2 extends PersonStore {

    PersonCacheDao2() {
    }

    public static PersonCacheDao2 getInstance() {
        return (PersonCacheDao2) PersonStore.getInstance();
    }

    /** Number of cached external friends. */
    public int getExtFriendCount() {
        java.util.List<com.dornemex.eas.eclite.model.PersonDetail> friends = getExtFriends();
        return friends == null ? 0 : friends.size();
    }

    public com.dornemex.eas.eclite.model.PersonDetail getPersonById(String personId) {
        return getByPersonId(personId);
    }

    public void savePerson(com.dornemex.eas.eclite.model.PersonDetail person) {
        if (person != null) {
            save(person);
        }
    }

    /**
     * Saves the members carried by each group. Members of external groups (outer) are saved as
     * they are; for inner groups only the company's own staff are kept.
     */
    public void savePersonsOfGroups(java.util.List<com.dornemex.eas.eclite.model.Group> groups, boolean outer) {
        if (groups == null) {
            return;
        }
        for (com.dornemex.eas.eclite.model.Group group : groups) {
            if (group == null || group.paticipant == null || group.paticipant.isEmpty()) {
                continue;
            }
            java.util.List<com.dornemex.eas.eclite.model.PersonDetail> members =
                    new java.util.ArrayList<com.dornemex.eas.eclite.model.PersonDetail>(group.paticipant);
            if (outer) {
                saveDetails(members);
            } else {
                saveGroupMembers(members, group);
            }
        }
    }
}
