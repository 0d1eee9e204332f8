/*
 * Lists apps as rows with an icon, a name and one button whose label depends on whether the app id
 * is in mLocalAddedAppIds. Tapping a row opens the public info screen for type 5 and the app
 * detail screen otherwise. The button either launches an installed package, shows an alert for an
 * added app that cannot be launched, or adds the app through addAppToDatabase. That method inserts
 * the app on a background thread, then returns its id as the hosting Activity's result and
 * finishes that Activity. The Context passed in must be an Activity, since the click handlers and
 * addAppToDatabase cast it.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.PortalUtil;

import java.util.List;

public class XTApplicationAdapter extends BaseAdapter {

    private List<PortalModel> mPortalModel;
    private Context mContext;
    private List<String> mLocalAddedAppIds;
    /**
     * Stores added apps from the background task in addAppToDatabase.
     */
    private XTAppChooseDaoHelper helper;
    /**
     * Chooses which tracking event name is sent when an app is added.
     */
    private boolean isfromSearchActivity;
    public XTApplicationAdapter(Context context, List<PortalModel> portalModel, List<String> localAddedAppIds, XTAppChooseDaoHelper helper, boolean isfromSearchActivity) {
        mContext = context;
        mPortalModel = portalModel;
        mLocalAddedAppIds = localAddedAppIds;
        this.helper = helper;
        this.isfromSearchActivity = isfromSearchActivity;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged; the caller must do that to redraw.
     */
    public void setPortalModels(List<PortalModel> portalModel) {
        mPortalModel = portalModel;
    }

    /**
     * Only changes the button labels and click branches once rows are rebound, and it does not
     * call notifyDataSetChanged itself.
     */
    public void setLocalAddedAppIds(List<String> localAddedAppIds) {
        mLocalAddedAppIds = localAddedAppIds;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested and getView can read mPortalModel
        // unchecked.
        return mPortalModel != null ? mPortalModel.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mPortalModel != null ? mPortalModel.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PortalModel portalModel = mPortalModel.get(position);
        // Turned into a string so it can be matched against the string ids in mLocalAddedAppIds.
        final String appId = String.valueOf(portalModel.getAppId());
        PortalModelHolder portalModelHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.act_application_list_item, null);
            portalModelHolder = new PortalModelHolder();
            portalModelHolder.app_name = (TextView) convertView.findViewById(R.id.app_name);
            portalModelHolder.app_icon = (ImageView) convertView.findViewById(R.id.app_icon);
            portalModelHolder.list_add_app_btn = (Button) convertView.findViewById(R.id.list_add_app_btn);
            convertView.setTag(portalModelHolder);
        } else {
            portalModelHolder = (PortalModelHolder) convertView.getTag();
        }

        setPortalModelItem(portalModelHolder, portalModel);

        // Listeners are set on every bind because they capture this row's portalModel; a recycled
        // row would otherwise act on its previous app.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 类型 5 为公共号
                if (portalModel.getAppType() == 5) {
                    AppOperationsUtil.gotoPublicInfoActivity((Activity) mContext, portalModel.getPid());
                } else {
                    ActivityIntentTools.gotoAppDetailActivity((Activity) mContext, portalModel);
                }

            }
        });

        if (mLocalAddedAppIds != null && mLocalAddedAppIds.contains(appId)) {
            //已经添加过，显示打开
            portalModelHolder.list_add_app_btn.setText("打开");
        } else {
            //未添加，显示添加
            portalModelHolder.list_add_app_btn.setText("添加");
        }

        portalModelHolder.list_add_app_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Taps are ignored when the app id is empty.
                if (portalModel == null || !StringUtils.hasText(appId)) {
                    return;
                }
                if (mLocalAddedAppIds != null && mLocalAddedAppIds.contains(appId)) {
                    // Launching needs both a package name and that package being installed;
                    // otherwise showAlter handles the added app.
                    if (StringUtils.hasText(portalModel.getPackageName()) && PortalUtil.getInstance(mContext).isPackageInstalled(portalModel.getPackageName())) {
                        //打开，安装则直接打开第三方应用
                        PortalUtil.getInstance(mContext).launchApp(portalModel.getPackageName(), portalModel.getAppType());
                    } else {
                        AppOperationsUtil.showAlter((Activity) mContext, portalModel);
                    }
                } else {//添加到列表
                    if (portalModel.getAppType() == 5) {
                        // For type 5, the app is stored only from the onSuccess callback, not on
                        // the tap itself.
                        AppOperationsUtil.gotoPublicChatActivity((Activity) mContext, portalModel.getPid(), 2, new AppOperationsUtil.Callback() {
                            @Override
                            public void onSuccess(PersonDetail item) {
                                addAppToDatabase(portalModel);
                            }
                        });
                    } else {
                        addAppToDatabase(portalModel);
                    }
                    // The event is sent on the tap, before the insert finishes and, for type 5,
                    // before the callback runs.
                    if (isfromSearchActivity) {
                        TrackUtil.traceEvent(mContext, "app_addby_search");
                    } else {
                        TrackUtil.traceEvent(mContext, "app_addby_list");
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * doInBackground keeps the insert off the main thread. onPostExecute then runs on the main
     * thread, so the result and finish happen only after bulkInsert returns.
     */
    private void addAppToDatabase(final PortalModel portalModel) {
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                helper.bulkInsert(portalModel);
                return null;
            }

            // The caller receives the added app's id under the key app_id with RESULT_OK.
            protected void onPostExecute(Void result) {
                Intent intent = new Intent();
                intent.putExtra("app_id", String.valueOf(portalModel.getAppId()));
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                ((Activity) mContext).finish();
            }
        });
    }

    private void setPortalModelItem(PortalModelHolder portalModelHolder, PortalModel portalModel) {

        String name = portalModel.getAppName();
        // The default app image serves as the placeholder while the logo loads.
        ImageLoaderUtils.displayImage(portalModel.getAppLogo(), portalModelHolder.app_icon, R.drawable.app_img_app_normal);
        portalModelHolder.app_name.setText(name);
    }

    /**
     * Cached in the row tag so rebinding skips findViewById.
     */
    private class PortalModelHolder {
        private ImageView app_icon;
        private TextView app_name;
        private Button list_add_app_btn;
    }

}
