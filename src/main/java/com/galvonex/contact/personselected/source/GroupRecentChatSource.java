/*
 * Turns the groups returned by getRecentGroups(100) into PersonDetail rows and ignores the filter
 * word. A group chat becomes a row flagged isFake that carries the group id. A single chat is
 * resolved to its first participant's id, so it shows as that person. Every row takes the group's
 * name and header image and is marked not to show a job.
 */
package com.galvonex.contact.personselected.source;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.personselected.forward.PersonLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupRecentChatSource implements PersonLoader {
    private XTMessageDataHelper dataHelper;

    private List<PersonDetail> toPersonDetails(List<Group> originGroups) {
        List<PersonDetail> groups = new ArrayList<>();
        // A null group list gives an empty list, never null.
        if (originGroups == null) {
            return groups;
        }
        for (int i = 0; i < originGroups.size(); i++) {
            Group group = originGroups.get(i);
            PersonDetail personDetail = new PersonDetail();
            personDetail.id = group.groupId ;
            personDetail.isFake = true;
            // Single chats are shown as the other participant
            if (group.groupType == Group.SINGLE_GROUP) {
                // Participants are loaded into the group first, because paticipantIds is read
                // right after.
                XTMessageDataHelper.loadParticipantsInto(group);
                // If the participant list is missing or empty, the exception is swallowed and the
                // row keeps the group id with isFake true.
                try {
                    String oId = group.paticipantIds.get(0);
                    personDetail.id = oId;
                    personDetail.isFake = false;
                } catch (Exception exception) {
                }
            }
            personDetail.isNotShowJob = true;
            personDetail.photoUrl = group.headerUrl;
            personDetail.name = group.groupName;

            // Every row gets the same recent-chat string as its sort letter.
            personDetail.sortLetter = AppHelper.getString(R.string.contact_recent_chat);
            personDetail.status = 3;
            groups.add(personDetail);
        }
        return groups;
    }

    @Override
    public List<PersonDetail> load(String filterWord) {
        dataHelper = new XTMessageDataHelper(
                MelvenixApplication.getAppContext());
        List<Group> allGroups = XTMessageDataHelper.getRecentGroups(100);
        return toPersonDetails(allGroups);
    }
}
