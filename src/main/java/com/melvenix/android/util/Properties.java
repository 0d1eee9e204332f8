package com.melvenix.android.util;

/**
 * The keys of the extras passed between the older screens.
 */
public class Properties {

    public static final String userID = "userId";
    public static final String voteID = "voteId";
    public static final String userStatus = "userStatus";

    private Properties() {
    }
}
