package com.galvonex.contact.commperson.persondatas;

import java.io.Serializable;

/**
 * What a CommonPersonListActivity is opened with (extra "intent_from_data"): the object its
 * PersonDataLoader turns into the person list, a list of PersonDetail or a SpaceInfo.
 */
public class PersonInitData implements Serializable {

    private Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
