/*
 * Turns a list of PortalModel entries into list rows, each showing the app name and a button
 * labelled "open" or "add" depending on whether the app's id appears in appIds. Tapping a row
 * opens either a person profile or an app detail screen. Tapping the button either launches the
 * app's installed package, for apps already listed, or, for type-5 entries, opens the person with
 * a callback. That callback saves the model through appDao on a background thread, posts an update
 * event on the bus, returns the app id as the activity result and finishes the activity. The
 * context must be an Activity, because the click paths and addApp cast it.
 */
package com.aldemex.adapter;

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

import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.PortalUtil;
import com.dornemex.xuntong.lightapp.runtime.smartapp.common.BridgeConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

import java.util.List;

import org.json.JSONObject;

public class AppListAdapter extends BaseAdapter {

    /**
     * Package-private so that AppAddClickListener can read context and appIds directly through its
     * adapter reference.
     */
    Context context;
    /**
     * Ids of apps already added, compared as strings with String.valueOf(app.getAppId()); a null
     * list counts as nothing added.
     */
    List<String> appIds;
    private List<PortalModel> portalModels;
    private PortalModelCache appDao;

    /**
     * The lists are kept by reference, so later changes to them show only after the adapter is
     * refreshed.
     */
    public AppListAdapter(Context context, List<PortalModel> apps, List<String> appIds, PortalModelCache appDao, boolean isEditMode) {
        this.context = context;
        portalModels = apps;
        this.appIds = appIds;
        this.appDao = appDao;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return portalModels != null ? portalModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return portalModels != null ? portalModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    private void bindAppName(AppViewHolder holder, PortalModel app) {
        String appName = app.getAppName();
        holder.nameView.setText(appName);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PortalModel app = portalModels.get(position);
        // Converted to a string so it can match appIds, e.g. an app id of 42 becomes "42".
        final String appId = String.valueOf(app.getAppId());
        AppViewHolder holder;
        // A new row is inflated only when no recycled view is given; child lookups are cached in
        // the tag and reused on later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.act_application_list_item, null);
            holder = new AppViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.addButton = (Button) convertView.findViewById(R.id.list_add_app_btn);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        bindAppName(holder, app);
        // Set again on every bind so the recycled row captures the app it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // app type 5 is a person account
                if (app.getAppType() == 5) {
                    AppOperationUtil.openPersonProfile((Activity) context, app.getPid());
                } else {
                    ActivityIntentTools.openAppDetail((Activity) context, app);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // For example, with appIds ["42"] an app with id 42 shows "open", and any other id shows
        // "add".
        if (appIds != null && appIds.contains(appId)) {
            holder.addButton.setText(R.string.open);
        } else {
            holder.addButton.setText(R.string.add);
        }
        // The listener reads adapter.appIds at click time, so setAppIds changes the click branch
        // at once, while the label changes only on the next bind.
        holder.addButton.setOnClickListener(new AppAddClickListener(this, app, appId));
        return convertView;
    }

    /**
     * Replaces the reference only; the labels update only after the rows are bound again.
     */
    public void setAppIds(List<String> appIds) {
        this.appIds = appIds;
    }

    /**
     * doInBackground saves the model off the main thread; onPostExecute runs on the main thread
     * only after the save, then posts the event, sets the result and finishes the activity in that
     * order.
     */
    final void addApp(final PortalModel app) {
        AsyncTaskUtils.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                appDao.save(app);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                postUpdateEvent();
                Intent intent = new Intent();
                // The caller receives the saved app's id as a string under "app_id".
                intent.putExtra("app_id", String.valueOf(app.getAppId()));
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            }
        }, new Void[]{});
    }

    /**
     * Posts an event with an empty JSON payload and the light-app update trigger, so bus
     * subscribers can refresh.
     */
    private void postUpdateEvent() {
        CloudWorkUpdateEvent pThirdPlugInEvent = new CloudWorkUpdateEvent();
        pThirdPlugInEvent.setJsonObject(new JSONObject());
        pThirdPlugInEvent.setTriggerName(BridgeConstants.lightAppUpdateEvent);
        BusProvider.getBus().post(pThirdPlugInEvent);
    }

    final void onAppItemClicked(final PortalModel app) {

    }

    private class AppViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private Button addButton;
    }

    @NBSInstrumented
    class AppAddClickListener implements View.OnClickListener {

        /**
         * The model and id are captured when the row is bound, not when it is clicked.
         */
        final AppListAdapter adapter;
        final PortalModel model;
        final String appId;

        AppAddClickListener(AppListAdapter adapter, PortalModel model, String appId) {
            this.adapter = adapter;
            this.model = model;
            this.appId = appId;
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Does nothing unless there is a model and a non-empty id.
            if (model != null && TextFormatUtil.isNotEmpty(appId)) {
                if (adapter.appIds != null && adapter.appIds.contains(appId)) {
                    // 应用已添加进入应用
                    if (TextFormatUtil.isNotEmpty(model.getPackageName()) && PortalUtil.getInstance(adapter.context).isPackageInstalled(model.getPackageName())) {
                        PortalUtil.getInstance(adapter.context).launchApp(model.getPackageName(), model.getAppType());
                    }

                } else {
                    if (model.getAppType() == 5) { // 获取人
                        // The callback, not this click, adds the app once the person result
                        // arrives.
                        AppOperationUtil.openPersonWithCallback((Activity) adapter.context, model.getPid(),
                                2, new AppAddCallback(this));
                    } else {
                        adapter.onAppItemClicked(model);
                    }
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }

        class AppAddCallback implements AppOperationUtil.PersonDetailCallback {

            final AppAddClickListener clickListener;

            AppAddCallback(AppAddClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onResult(PersonDetail personDetail) {
                // The PersonDetail is ignored; the model captured at bind time is saved.
                clickListener.adapter.addApp(clickListener.model);
            }
        }
    }


}
