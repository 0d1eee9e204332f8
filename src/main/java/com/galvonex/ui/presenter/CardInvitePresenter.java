/*
 * Contract for the business-card invite screen's presenter, started through Startable and
 * implemented by BcrCardPresenter.
 */
package com.galvonex.ui.presenter;

import androidx.annotation.Nullable;

import com.melvenix.android.base.Startable;
import com.galvonex.account.login.LoginContact;

import java.util.List;
import java.util.Map;

public interface CardInvitePresenter extends Startable {
    public void loadCrmTypes();

    /**
     * filePath is the card image to upload before inviting; tags go to the invited external
     * contact when the reply returns one.
     */
    public void sendShareFiles(String contactName, String contactPhone, Map<String, String> edits, List<LoginContact> invitees
            , String userDepartString, @Nullable String position, String filePath, List<String> tags);

    /**
     * Called when the screen goes away; BcrCardPresenter uses it to call InitEngine once more with
     * no template or key.
     */
    public void destroy();
}
