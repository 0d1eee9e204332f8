/*
 * Returns the person list carried by the first argument sorted by group under type "A"; the result
 * is never null, and a null or empty input or a null sort result gives an empty list.
 */
package com.galvonex.contact.commperson.persondatas;

import com.melvenix.android.util.PersonGroupUtils;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 将传入的人员列表分组后返回
 */
public class ContactMainPersonDataLoader implements PersonDataLoader{


    @Override
    public List<PersonDetail> load(Object... objs) {
        List<PersonDetail> groupPersonList = new ArrayList<>();
        // objs[0] must be a PersonInitData holding a List of PersonDetail, otherwise the casts
        // throw ClassCastException.
        PersonInitData personInitData = (PersonInitData) objs[0];
        List<PersonDetail> personDetailList = (List<PersonDetail>) personInitData.getObject();
        if (personDetailList != null && !personDetailList.isEmpty()) {
            List<PersonDetail> original = PersonGroupUtils.sortPersonsByGroup(personDetailList, "A");
            if (original != null) {
                groupPersonList.addAll(original);
            }

        }
        return groupPersonList;
    }
}
