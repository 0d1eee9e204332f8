/*
 * Pairs a title with a list of PersonDetail entries; both are set only in the constructor, and
 * getPersons returns that same list reference.
 */
package com.aldemex.bean;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class PersonGroup {
    private List<PersonDetail> persons;
    private String title;

    public PersonGroup(List<PersonDetail> persons, String title) {
        this.persons = persons;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<PersonDetail> getPersons() {
        return persons;
    }
}
