/*
 * Receives the judgeExist route result for the filtered ids. On success it puts the returned
 * string and flag into the shared bundle as extra_participants_md5 and
 * extra_participants_ext_group, then opens chooseExist with a ChooseExistCallback. On error or
 * failure it falls back to addMembersToExtGroup. ChooseExistCallback reads its adder, participants
 * and outContactIds fields.
 */
package com.galvonex.im.group.addmember;

import android.os.Bundle;
import android.util.Pair;

import com.galvonex.framework.router.AbstractCallback;
import com.galvonex.framework.router.RouteRequest;
import com.galvonex.framework.router.Router;

import java.util.ArrayList;
import java.util.Set;

class JudgeExistCallback extends AbstractCallback<Pair<String, Boolean>> {
    final GroupMemberAdder adder;
    final Bundle bundle;
    final Set participants;
    final ArrayList outContactIds;

    JudgeExistCallback(GroupMemberAdder adder, Bundle bundle, Set filteredSet, ArrayList outContactIds) {
        this.adder = adder;
        this.bundle = bundle;
        this.participants = filteredSet;
        this.outContactIds = outContactIds;
    }

    @Override
    public void onError(Object o) {
        adder.addMembersToExtGroup((String[]) participants.toArray(new String[participants.size()]), outContactIds);
    }

    @Override
    public void handleResult(boolean success, Pair<String, Boolean> data) {
        if (success) {
            bundle.putString("extra_participants_md5", data.first);
            bundle.putBoolean("extra_participants_ext_group", data.second);

            RouteRequest request = Router.navigate(adder.activity, "cloudhub://createGroup/chooseExist");
            request.withExtras(bundle);
            request.navigateWithCallback(new ChooseExistCallback(this));

        } else {
            adder.addMembersToExtGroup((String[]) participants.toArray(new String[participants.size()]), outContactIds);
        }
    }
}
