/*
 * Opens the operation menu for an app-center row when its more icon is tapped, using the activity,
 * model, position and listener captured at bind time. Each click builds and shows a new
 * AlertDialog whose entries depend on reqStatus. OperationDialogClickListener reads this object's
 * package-private fields to dispatch the chosen entry.
 */
package com.galvonex.ui.viewHolder.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.melvenix.android.ui.adapter.app.AppCenterAdapter;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
class MoreClickListener implements View.OnClickListener {
    final Activity activity;
    final PortalModel model;
    final int position;
    final AppCenterAdapter.CenterListener listener;

    MoreClickListener(AppCenterNormalViewHolder appCenterNormalViewHolder, final Activity activity, final PortalModel model, final AppCenterAdapter.CenterListener listener, int position) {
        this.activity = activity;
        this.model = model;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String[] items;
        // reqStatus 0 or 3 puts shwo_app_to_personal_page before change_scope and delete, giving
        // three entries; any other value gives two.
        if (model.reqStatus==0||model.reqStatus==3)
            items = new String[]{AppHelper.getString3(R.string.shwo_app_to_personal_page), AppHelper.getString3(R.string.change_scope), AppHelper.getString3(R.string.delete)};
        else
            items = new String[]{AppHelper.getString3(R.string.change_scope), AppHelper.getString3(R.string.delete)};
        builder.setTitle(null).setItems(items, new OperationDialogClickListener(this, items));
        builder.create().show();
    }
}
