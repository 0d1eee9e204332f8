package app.core.im.group;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.HttpRemoter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a group from the server and stores it locally, e.g. after a message to it was refused.
 * Runs on the calling thread.
 */
public final class GroupRefresher {

    private GroupRefresher() {
    }

    public static void refreshGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        GroupInfoRequest request = new GroupInfoRequest();
        request.setGroupId(groupId);
        GroupResponse response = new GroupResponse();
        HttpRemoter.send(request, response);
        Group group = response.getGroup();
        if (group == null) {
            return;
        }
        XTMessageDataHelper messageDataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
        messageDataHelper.saveGroup(group);
        if (group.isExtGroup()) {
            new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null).saveGroup(group);
        }
        List<Group> groups = new ArrayList<>();
        groups.add(group);
        messageDataHelper.saveGroups(groups, true);
    }
}
