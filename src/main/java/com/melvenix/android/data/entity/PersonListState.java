/*
 * Mutable UI state for one contact list entry: a state code, a label, a position and a
 * PersonDetail, each with a getter and a setter.
 */
package com.melvenix.android.data.entity;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * 通讯录成员UI状态实体类
 *
 */
public class PersonListState {

    /**
     * Starts at 1, so isNormalState stays false until setState(0); position starts at -1 and
     * person at null.
     */
    private int state_ = 1;

    private String label_ = "";

    private int position_ = -1;

    private PersonDetail person_;

    public int getPosition() {
        return this.position_;
    }

    public PersonDetail getPerson() {
        return this.person_;
    }

    public String getLabel() {
        return this.label_;
    }

    public boolean isNormalState() {
        return (this.state_ == 0);
    }

    public void setPosition(int position) {
        this.position_ = position;
    }

    public void setPerson(PersonDetail person) {
        this.person_ = person;
    }

    public void setLabel(String label) {
        this.label_ = label;
    }

    public void setState(int state) {
        this.state_ = state;
    }
}
