/*
 * Pairs a PersonDetail with a PersonInfo for one person. Both start null, and PersonInfo can be
 * set but has no getter in this class.
 */
package com.galvonex.contact.xtuserinfo.model;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;

public class PersonData {
    private PersonDetail personDetail;
    private PersonInfo personInfo;

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }
}
