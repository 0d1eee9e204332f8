package com.galvonex.meeting.live.busi.ing.home.vm;

import com.galvonex.meeting.v2common.bean.MicRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the people of a live meeting by user id, the creator first, then the user, then the others
 * in the order they came.
 */
class AllPeopleModelImpl implements AllPeopleModel {
    private MicRequest creator;
    private MicRequest provider;
    private final Map<String, MicRequest> members = new LinkedHashMap<>();
    private final Set<String> inviteeIds = new LinkedHashSet<>();
    private final Map<String, MicRequest> invitees = new LinkedHashMap<>();
    private final Set<String> selectedIds = new LinkedHashSet<>();

    @Override
    public boolean addCreator(MicRequest creator) {
        boolean added = this.creator == null && !members.containsKey(creator.getUserId());
        this.creator = creator;
        members.remove(creator.getUserId());
        return added;
    }

    @Override
    public boolean addProvider(MicRequest provider) {
        boolean added = this.provider == null && !members.containsKey(provider.getUserId());
        this.provider = provider;
        members.remove(provider.getUserId());
        return added;
    }

    @Override
    public boolean addMember(MicRequest member) {
        if (isCreatorOrProvider(member.getUserId()) || members.containsKey(member.getUserId())) {
            return false;
        }
        members.put(member.getUserId(), member);
        invitees.remove(member.getUserId());
        return true;
    }

    @Override
    public boolean removeMember(MicRequest member) {
        return members.remove(member.getUserId()) != null;
    }

    @Override
    public void setOnlineUsers(List<MicRequest> online) {
        members.clear();
        for (MicRequest member : online) {
            addMember(member);
        }
    }

    @Override
    public int getCount() {
        return getPersonList().size();
    }

    @Override
    public List<MicRequest> getPersonList() {
        List<MicRequest> list = new ArrayList<>();
        if (creator != null) {
            list.add(creator);
        }
        if (provider != null && (creator == null || !creator.getUserId().equals(provider.getUserId()))) {
            list.add(provider);
        }
        list.addAll(members.values());
        return list;
    }

    @Override
    public void setInviteeIds(List<String> ids) {
        inviteeIds.clear();
        addInviteeIds(ids);
    }

    @Override
    public void addInviteeIds(List<String> ids) {
        if (ids != null) {
            inviteeIds.addAll(ids);
        }
    }

    @Override
    public void setInvitees(List<MicRequest> persons) {
        invitees.clear();
        addInvitees(persons);
    }

    @Override
    public void addInvitees(List<MicRequest> persons) {
        for (MicRequest person : persons) {
            // Someone already here is no longer waited for.
            if (!members.containsKey(person.getUserId()) && !isCreatorOrProvider(person.getUserId())) {
                invitees.put(person.getUserId(), person);
            }
        }
    }

    @Override
    public void setSelected(List<String> ids) {
        selectedIds.clear();
        if (ids != null) {
            selectedIds.addAll(ids);
        }
    }

    private boolean isCreatorOrProvider(String userId) {
        return creator != null && creator.getUserId().equals(userId)
                || provider != null && provider.getUserId().equals(userId);
    }
}
