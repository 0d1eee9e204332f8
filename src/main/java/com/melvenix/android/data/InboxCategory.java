package com.melvenix.android.data;

import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

/**
 * The lists of the inbox: everything, the mentions of the user, and the comments to the user.
 */
public enum InboxCategory {
    inbox(R.string.all), mention(R.string.todo_shortcut_atme_text), comment(R.string.ext_189);

    private final int nameRes;

    InboxCategory(int nameRes) {
        this.nameRes = nameRes;
    }

    /** The list's name as the inbox title shows it. */
    public String getDisplayName() {
        return AppUtils.getString2(nameRes);
    }
}
