package com.melvenix.android.util;

import com.melvenix.android.domain.UserByToken;

/** Keeps what an invitation link told the register flow (the inviter) for its later pages. */
public final class InvitedParamUtil {

    private static final InvitedParamUtil INSTANCE = new InvitedParamUtil();

    private volatile UserByToken userByToken;
    private volatile String inviteToken;

    private InvitedParamUtil() {
    }

    public static InvitedParamUtil get() {
        return INSTANCE;
    }

    public UserByToken getUserByToken() {
        return userByToken;
    }

    public void setUserByToken(UserByToken userByToken) {
        this.userByToken = userByToken;
    }

    public String getInviteToken() {
        return inviteToken;
    }

    public void setInviteToken(String inviteToken) {
        this.inviteToken = inviteToken;
    }

    /** Forgets the invitation once the flow ended. */
    public void clear() {
        userByToken = null;
        inviteToken = null;
    }
}
