package com.melvenix.android.util;

import android.app.Activity;

import com.melvenix.android.domain.ShareMediaMsg;

/** Shares a message to Weibo; creating the helper starts the share. */
public class WeiboShareHelper {

    public WeiboShareHelper(Activity activity, ShareMediaMsg shareMsg) {
        if (activity == null || shareMsg == null) {
            return;
        }
        shareMsg.shareTarget = 3;
        new SharedUtil(activity).shareDefault(shareMsg);
    }
}
