package com.melvenix.android.ui.view;

import android.content.Context;

import q.rorbin.badgeview.QBadgeView;

/**
 * The unread badge over a conversation's avatar in the group list: a QBadgeView that its holder
 * binds to the avatar and sets up (colour, size, gravity, drag-to-clear) itself.
 */
public class QBadgeViewExt extends QBadgeView {

    public QBadgeViewExt(Context context) {
        super(context);
    }
}
