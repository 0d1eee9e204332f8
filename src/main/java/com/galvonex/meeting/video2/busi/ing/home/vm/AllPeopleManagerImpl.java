package com.galvonex.meeting.video2.busi.ing.home.vm;

import com.galvonex.meeting.v2common.bean.MicRequest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each member once, by user id, in one of three lists: online, offline or invited. The user
 * is always online and first.
 */
class AllPeopleManagerImpl implements AllPeopleManager {
    private MicRequest self;
    private final Map<String, MicRequest> online = new LinkedHashMap<>();
    private final Map<String, MicRequest> offline = new LinkedHashMap<>();
    private final Map<String, MicRequest> invitees = new LinkedHashMap<>();

    @Override
    public void addSelf(MicRequest person) {
        self = person;
        moveTo(online, person);
    }

    @Override
    public void addPerson(MicRequest person) {
        moveTo(online, person);
    }

    @Override
    public void removePerson(MicRequest person) {
        if (self != null && self.getUserId().equals(person.getUserId())) {
            return;
        }
        online.remove(person.getUserId());
        invitees.remove(person.getUserId());
        offline.put(person.getUserId(), person);
    }

    @Override
    public void addInvitees(List<MicRequest> persons) {
        for (MicRequest person : persons) {
            // An invitee who is already here or was here stays where he is.
            String id = person.getUserId();
            if (!online.containsKey(id) && !offline.containsKey(id)) {
                invitees.put(id, person);
            }
        }
    }

    @Override
    public void addOnlinePersons(List<MicRequest> persons) {
        for (MicRequest person : persons) {
            moveTo(online, person);
        }
    }

    @Override
    public void addOfflinePersons(List<MicRequest> persons) {
        for (MicRequest person : persons) {
            removePerson(person);
        }
    }

    @Override
    public void remove(List<String> userIds) {
        for (String id : userIds) {
            online.remove(id);
            offline.remove(id);
            invitees.remove(id);
        }
        if (self != null && userIds.contains(self.getUserId())) {
            self = null;
        }
    }

    private void moveTo(Map<String, MicRequest> target, MicRequest person) {
        String id = person.getUserId();
        online.remove(id);
        offline.remove(id);
        invitees.remove(id);
        target.put(id, person);
    }

}
