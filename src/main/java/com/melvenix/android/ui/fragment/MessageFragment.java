package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.ToastUtils;

import java.util.ArrayList;

/**
 * What the direct-message (short mail) screens share: the holder used while a session with a
 * colleague is opened, and the common handling of a failed session request.
 */
public class MessageFragment {

    /** The two members of a new session (sorted by id) and the session key built from them. */
    public static class DirectMessageLionHolder {
        public ArrayList<User> users;
        public String tempId;
    }

    /**
     * Shows the server's detailed error of a failed session request. Returns false when the
     * failure carries none, so that the caller shows its own message.
     */
    public static boolean MessageErrorCatch(Activity activity, WeiboException e) {
        if (activity == null || e == null || TextUtils.isEmpty(e.getDetailError())) {
            return false;
        }
        ToastUtils.showMessage(activity, e.getDetailError(), Toast.LENGTH_SHORT);
        return true;
    }
}
