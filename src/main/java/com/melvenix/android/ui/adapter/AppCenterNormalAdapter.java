/*
 * Binds each PortalModel row of an app-center list and wires its taps through one listener per
 * row. The row view caches its AppCenterNormalViewHolder in its tag. A tap opens the app detail
 * page, and the action callback opens the app. A long press branches on openStatus: status 1
 * either navigates straight to the portal app or starts DredgeAppActivity, while statuses 0, 2 and
 * 3 ask PortalHelper to activate the app with the helper given to setAppDao. A successful
 * activation updates the row's reqStatus and redraws the list, and an error message is shown as a
 * short toast.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.app.BoutiqueAppAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

import app.portal.PortalHelper;

public class AppCenterNormalAdapter extends CommonListAdapter<PortalModel> {
    private Activity activity;
    private AppCenterDataHelper appDao;
    /**
     * Queried once per bound row by app id; a non-null result marks that portal as existing for
     * the holder.
     */
    private PortalModelCache statusDao = new PortalModelCache("");

    public AppCenterNormalAdapter(Activity context) {
        super(context, R.layout.app_center_normal_list_item);
        activity = context;
    }


    @Override
    protected void bindView(final PortalModel portal, View root, final int position) {
        AppCenterNormalViewHolder holder;
        // A freshly inflated row has no tag, so the holder is built once and stored; recycled rows
        // reuse it and skip the view lookups.
        if (root.getTag() == null) {
            holder = new AppCenterNormalViewHolder(root);
            root.setTag(holder);
        } else {
            holder = (AppCenterNormalViewHolder) root.getTag();
        }

        // True only when the cache returns an entry for this portal's app id.
        boolean exists = statusDao.queryById(portal.getAppId()) != null;
        // True for every row but the last: with 5 items, positions 0 to 3 give true and position 4
        // gives false.
        boolean b = position != getCount() - 1;
        holder.bindBoutique(activity, portal, position, exists, b, new BoutiqueAppAdapter.OnAppActionListener() {
            @Override
            public void onItemClick(int position, PortalModel portal) {
                ActivityIntentTools.openAppDetail(activity, portal);

            }

            @Override
            public void onItemLongClick(int i, final PortalModel portal) {
                // A long press on an item without an app id does nothing, so neither branch below
                // runs for it.
                if (TextFormatUtil.isEmpty(portal.getAppId())) {
                    return;
                }
                switch (portal.openStatus) {
                    case 1:
                        // Access control with a non-empty index URL sends the user straight to the
                        // portal app and skips DredgeAppActivity.
                        if (portal.accessControl && !TextUtils.isEmpty(portal.accessControlIndexUrl)) {
                            LightAppNavigator.openPortalApp(activity, portal);
                            return;
                        }
                        Intent intent = new Intent();
                        // DredgeAppActivity receives the portal itself plus the fixed category
                        // "app_recommend".
                        intent.putExtra("extra_app_portal", portal);
                        intent.putExtra("extra_app_category", "app_recommend");
                        intent.setClass(activity, DredgeAppActivity.class);
                        activity.startActivity(intent);
                        break;
                    case 0:
                    case 2:
                    case 3:
                        // appDao is whatever setAppDao last stored and stays null until that
                        // method is called.
                        PortalHelper.getInstance().activatePortalApp(activity, portal, appDao, new PortalHelper.PortalCallback() {
                            @Override
                            public void onSendItem(SendMessageItem message) {

                            }

                            @Override
                            public void onResult(boolean result) {
                                if (!result) {
                                    return;
                                }
                                // After a successful activation the item is marked with request
                                // status 2 and the list is redrawn.
                                portal.reqStatus = 2;
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtils2.showShortToast(activity, msg);
                            }
                        });
                        break;
                    // Any other openStatus value leaves a long press without effect.
                    default:
                }


            }

            @Override
            public void onItemAction(int position, PortalModel portal) {
                AppOperationUtil.openApp(activity, portal);
            }
        });


    }

    /**
     * Supplies the data helper that the long-press activation for statuses 0, 2 and 3 passes to
     * PortalHelper.
     */
    public void setAppDao(AppCenterDataHelper appDao) {
        this.appDao = appDao;
    }
}
