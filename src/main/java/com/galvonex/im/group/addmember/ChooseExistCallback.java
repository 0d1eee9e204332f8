/*
 * Handles the chooseExist route result. When it returns a group, that group is loaded into the
 * presenter and the listener reports a group change. On error, failure or a null group, it falls
 * back to creating a group from the filtered participants.
 */
package com.galvonex.im.group.addmember;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.framework.router.AbstractCallback;

import java.util.Set;

class ChooseExistCallback extends AbstractCallback<Group> {
    final JudgeExistCallback judgeCallback;

    ChooseExistCallback(JudgeExistCallback judgeExistCallback) {
        this.judgeCallback = judgeExistCallback;
    }

    @Override
    public void onError(Object o) {
        // participants holds only String ids built in handleSelection, so the untyped toArray
        // result can be cast to String[].
        Set filteredSet = judgeCallback.participants;
        judgeCallback.adder.addMembersToExtGroup((String[]) filteredSet.toArray(new String[filteredSet.size()]), judgeCallback.outContactIds);
    }

    @Override
    public void handleResult(boolean success, Group group) {
        if (success && group != null) {
            judgeCallback.adder.presenter.onGroupLoaded(group);
            judgeCallback.adder.listener.onGroupChanged();
        } else {
            Set filteredSet = judgeCallback.participants;
            judgeCallback.adder.addMembersToExtGroup((String[]) filteredSet.toArray(new String[filteredSet.size()]), judgeCallback.outContactIds);
        }
    }
}
