/*
 * Event carrying a PersonDetail, a title and a count; all three fields are public, and person and
 * count also have accessors.
 */
package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.PersonDetail;

public class PersonEvent {
    public PersonDetail person;
    public String title;
    public int count;

    public PersonEvent(String title, PersonDetail person) {
        this.title = title;
        this.person = person;
    }

    /**
     * Leaves person and title null and count 0 until they are assigned.
     */
    public PersonEvent() {
    }

    public PersonDetail getPerson() {
        return person;
    }

    public int getCount() {
        return count;
    }

    public void setPerson(PersonDetail person) {
        this.person = person;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPosition(int i) {

    }
}
