/*
 * Turns a fake PersonDetail target into a new Group holding only its id and photo, so callers
 * treat it as a group; every other target is returned unchanged.
 */
package com.galvonex.im.forward;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

public final class ForwardTargetResolver {
    public static ForwardTarget resolve(ForwardTarget target) {
        // 虚拟人员按群组处理.
        if (target instanceof PersonDetail && target.isFake()) {
            Group group = new Group();
            group.headerUrl = ((PersonDetail) target).photoUrl;
            group.groupId = ((PersonDetail) target).id;
            return group;
        }
        return target;
    }
}
