package com.melvenix.android.data;

/**
 * The lists of the inbox: everything, the mentions of the user, and the comments to the user.
 */
public enum InboxCategory {
    inbox, mention, comment
}
