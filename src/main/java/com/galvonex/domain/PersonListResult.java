package com.galvonex.domain;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * One page of persons and the total number the server holds.
 */
public class PersonListResult {
    private int total;
    private List<PersonDetail> personsList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<PersonDetail> getPersonsList() {
        return personsList;
    }

    public void setPersonsList(List<PersonDetail> personsList) {
        this.personsList = personsList;
    }
}
