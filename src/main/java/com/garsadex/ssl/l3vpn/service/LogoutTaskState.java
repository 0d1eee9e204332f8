package com.garsadex.ssl.l3vpn.service;

import com.garsadex.ssl.common.AsyncTask.AsyncTaskState;

/**
 * The VPN logout in progress: why it was asked for and where its task is.
 */
public class LogoutTaskState {

    /** Why the VPN is logged out. */
    public enum LogoutType {
        USER_LOGOUT,
        VPN_REVOKE_LOGOUT
    }

    public LogoutType logoutType;

    public AsyncTaskState taskState = AsyncTaskState.TASK_NONE;
}
