/*
 * Loads the people who are not allotted to any organization, using a single shared instance.
 * loadUnallotPersons sends one request with the fixed org id "unallotPersons", then maps each
 * returned person id to a cached PersonDetail.
 */
package com.galvonex.contact.personselected.selection;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.GetClientOrgCasvirPersonsReq;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;

import java.util.ArrayList;
import java.util.List;

public class UnallotPersonLoader {
    private volatile static UnallotPersonLoader INSTANCE;

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance once the reference is non-null.
     */
    public static UnallotPersonLoader getInstance() {
        if (INSTANCE == null) {
            synchronized (UnallotPersonLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UnallotPersonLoader();
                }
            }
        }
        return INSTANCE;
    }

    public List<PersonDetail> loadUnallotPersons() {
        GetClientOrgCasvirPersonsReq request = new GetClientOrgCasvirPersonsReq();
        request.orgId = "unallotPersons";
        OrgPeronsResponse response = new OrgPeronsResponse();
        HttpRemoter.send(request, response);
        List<PersonDetail> personList = new ArrayList<>();
        // A failed response or a null list gives an empty list, never null.
        if (response.isOk() && response.unallotPersons != null) {
            personList = new ArrayList<>();
            for (OrgInfo info : response.unallotPersons) {
                // People whose id is not found in the local cache are dropped silently, so the
                // result can be shorter than the server's list.
                PersonDetail detail = Cache.getPersonByAltId(info.personId);
                if (detail != null) {
                    personList.add(detail);
                }
            }
        }
        return personList;
    }
}
