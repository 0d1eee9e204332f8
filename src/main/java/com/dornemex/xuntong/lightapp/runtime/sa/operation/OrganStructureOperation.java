/*
 * Opens the organization structure screen in edit mode for an administrator and turns away every
 * other user. The check is Me.get().isAdmin(); a non-admin gets a failure with code 13501 and the
 * no-admin-permission message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.navorg.OrganStructureActivity;

public class OrganStructureOperation extends BaseJsOperation {

    public OrganStructureOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response)
            throws Exception {

        response.setAsync(true);
        if (Me.get().isAdmin()) {
                Intent intent = new Intent();
                // Passed as true, so the screen opens with its edit-mode flag set.
                intent.putExtra("intent_is_editModel", true);
                intent.setClass(activity, OrganStructureActivity.class);
                activity.startActivity(intent);
        } else {
            response.setSuccess(false);
            response.setCode(13501);
            response.setMessage(AppHelper.getString3(R.string.without_admin_permission));
            response.send();
        }
    }
}
