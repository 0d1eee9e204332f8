package com.galvonex.utils;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;

import app.global.ExtensionSuffix;

/**
 * Checks on ids and group state words.
 */
public final class StatusUtils {

    private StatusUtils() {
    }

    /**
     * External ids (users and groups) carry the extension suffix, e.g. "u1_ext".
     */
    public static boolean isSpecialId(String id) {
        return !TextUtils.isEmpty(id) && id.endsWith(ExtensionSuffix.suffix);
    }

    /**
     * A many-person group chat.
     */
    public static boolean isSubscribeType(int groupType) {
        return groupType == Group.MULTI_GROUP;
    }

    /**
     * Bit 0 of the status word marks the group usable.
     */
    public static boolean isRestricted(int status, String groupId) {
        return (status & 1) == 1;
    }

    /**
     * The current user still belongs to the group: the group is usable and has participants.
     */
    public static boolean shouldHide(int status, String groupId, java.util.List<String> participantIds) {
        return isRestricted(status, groupId) && participantIds != null && !participantIds.isEmpty();
    }
}
