/*
 * Turns an incoming link carrying userId and eid query parameters into a company switch for the
 * signed-in user. parseIntent reads both parameters from the launching activity's intent data into
 * the singleton's fields. With a valid session it checks them against the current user at once.
 * Without a session it opens LoginActivity on JobNoLoginFragment and keeps the fields, so
 * consumeLinkLogin can finish the same check after login. Every path through consumeLinkLogin and
 * loginIfSameUser clears the fields, so a link is acted on at most once.
 */
package com.galvonex.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.JobNoLoginFragment;
import app.portal.PortalHelper;

public class ExternalLinkHandler {

    private String eid;
    private String userId;

    private static ExternalLinkHandler instance;

    /**
     * Built lazily; synchronized so concurrent first calls still share one instance and therefore
     * one pair of fields.
     */
    public static synchronized ExternalLinkHandler getInstance() {
        if (instance == null) {
            instance = new ExternalLinkHandler();
        }
        return instance;
    }

    /**
     * Acts only when a parseIntent that went to login left both parameters behind, and clears them
     * either way.
     */
    public boolean consumeLinkLogin(Context context) {
        boolean isHandled = false;
        if (!TextFormatUtil.isEmpty(userId) && !TextFormatUtil.isEmpty(eid)) {
            isHandled = loginIfSameUser(context);
        }
        clearData();
        return isHandled;
    }

    public boolean parseIntent(Activity activity) {
        // Cleared first so a link that fails to parse cannot reuse parameters from an earlier one.
        clearData();
        if (activity == null) {
            return false;
        }

        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        String dataStr = intent.getDataString();
        if (dataStr == null) {
            return false;
        }
        userId = SchemeRouter.getUrlParam(dataStr, "userId");
        eid = SchemeRouter.getUrlParam(dataStr, "eid");
        if (TextFormatUtil.isEmpty(userId) || TextFormatUtil.isEmpty(eid)) {
            return false;
        }
        if (PortalHelper.hasValidSession()) {
            return loginIfSameUser(activity);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("extra_show_fagment", JobNoLoginFragment.class.getSimpleName());
            ActivityIntentTools.startActivityFinishNewTask(activity,
                    LoginActivity.class, bundle);
            return true;
        }
    }

    public void clearData() {
        userId = null;
        eid = null;
    }

    private boolean loginIfSameUser(Context context) {
        boolean isHandled = false;
        // Switches only for the same user and a different company: userId matching either stored
        // id with eid equal to UserPrefs.getNetworkId() returns false.
        if (userId != null && (userId.equals(Me.get().getUserId()) || userId.equals(UserPrefs.getWbUserId()))
                && !eid.equals(UserPrefs.getNetworkId())
                && !eid.equals(Me.get().open_eid)) {
            ActivityIntentTools.openSwitchCompanyDelayFinish(context, eid);
            isHandled = true;
        }
        clearData();
        return isHandled;
    }
}
