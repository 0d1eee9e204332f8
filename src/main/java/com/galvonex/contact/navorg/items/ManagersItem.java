/*
 * Carries the persons shown in a managers row; OrganStructManagersProvider passes them to a
 * horizontal OrganStructManagerAdapter on every bind.
 */
package com.galvonex.contact.navorg.items;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class ManagersItem {
    private List<PersonDetail> persons;
    public List<PersonDetail> getPersons() {
        return persons;
    }

    public void setPersons(List<PersonDetail> persons) {
        this.persons = persons;
    }
}
