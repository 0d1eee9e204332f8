/*
 * Shows a list of common apps as icon-and-name rows and turns a tap on a row into opening that
 * app. setData fills the adapter's own list from a caller's list, and onBindViewHolder reads one
 * CommonAppBean per row. On a click, the bean's fields are copied into a PortalModel. That model
 * goes to the optional listener, is handed to AppOperationUtil to open the app, and is reported
 * through analytics events and a tracking request. The hosting Activity supplies resources and the
 * context for events and app opening, while image loading and inflation use the application
 * context.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.viewholder.app.CommonAppListViewHolder;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.message.openserver.app.AddPubTrackReq;
import com.dornemex.eas.eclite.model.PortalModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.networksdk.network.NetworkManager;

import app.util2.CallThrottle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter and only refilled in place by setData, so the caller's list is copied
     * rather than shared.
     */
    private List<CommonAppBean> commonApps = new ArrayList<>();

    private Activity activity;

    /**
     * Optional hook that is told about the tapped app before it opens; when it is null it is
     * skipped and the app still opens.
     */
    private OnAppClickListener<PortalModel> listener;

    public CommonAppAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return commonApps != null ? commonApps.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CommonAppBean commonApp = commonApps.get(position);
        // Rows whose holder is not a CommonAppListViewHolder are left unbound; onCreateViewHolder
        // only ever creates that type.
        if (holder instanceof CommonAppListViewHolder) {
            final CommonAppListViewHolder newHolder = (CommonAppListViewHolder) holder;
            ImageLoaderUtils.loadAppIconDefault(MelvenixApplication.getAppContext(),
                                                commonApp.logoUrl,
                                                newHolder.appIcon,
                                                R.drawable.app_img_app_normal);
            newHolder.appName.setText(commonApp.appName);
            // The size in pixels is the 12dp dimension scaled by the user's font setting; for
            // example, 36 px at a scale of 1.2 gives 43.2 px.
            newHolder.appName.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.common_font_dp12) * AppPrefs.getFontScale());
            // A fresh listener is set on every bind, so a click always uses the bean bound most
            // recently to this recycled row.
            newHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enter and exit instrumentation calls must pair up, which is why the
                    // throttled path calls exit before it returns.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // A tap that comes too soon after a previous one on the same view ID is
                    // dropped, with nothing tracked or opened.
                    if (CallThrottle.isThrottled(v.getId())) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    // The bean is copied into a PortalModel, which the listener, the opener and
                    // the tracking body all read.
                    PortalModel model = new PortalModel();
                    model.setAppId(commonApp.appId);
                    model.setPid(commonApp.pid);
                    model.setAppType(commonApp.appType);
                    model.setAppLogo(commonApp.logoUrl);
                    model.setAppName(commonApp.appName);
                    model.setDetailURL(commonApp.appGuideUrl);
                    model.setAppDldURL(commonApp.appDldURL);

                    // Every tap fires two events, one carrying the app name and section and one
                    // carrying the app ID; a third event fires only for one specific app ID.
                    HashMap<String, String> eventParmas = new HashMap<>();

                    eventParmas.put("应用名称", commonApp.appName);
                    eventParmas.put("所属板块", commonApp.tagName);

                    SigninEventTracker.trackWithParams(activity, "workbch_appltnagat", eventParmas);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("APPID", commonApp.appId);
                    SigninEventTracker.trackWithParams(activity, "workbch_applt_gotolightapp", params);
                    if (TextUtils.equals("88327", commonApp.appId)) {
                        HashMap<String, String> params4Learn = new HashMap<>();
                        params4Learn.put("所属板块", "工作台轻应用");
                        SigninEventTracker.trackWithParams(activity, "gpxgd", params4Learn);
                    }

                    // The listener hears about the tap before the app is opened.
                    if (listener != null) {
                        listener.onAppClick(model);
                    }
                    AppOperationUtil.openAppWithView(activity, model, newHolder.appIcon);
                    // The body is a JSON object with id and appType; an app of type 5 with pid
                    // "p1" yields {"id":"p1","appType":5}, and any other type uses the app ID.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // apps of type 5 are tracked by their pid
                        if (model.getAppType() == 5) {
                            jsonObject.put("id", model.getPid());
                        } else {
                            jsonObject.put("id", model.getAppId());
                        }
                        jsonObject.put("appType", model.getAppType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AddPubTrackReq req = new AddPubTrackReq(null);
                    req.setPureJSON(NBSJSONObjectInstrumentation.toString(jsonObject));
                    NetworkManager.getInstance().submitRequest(req);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemV = LayoutInflater.from(MelvenixApplication.getAppContext()).inflate(R.layout.common_app_item, null);
        final RecyclerView.ViewHolder holder = new CommonAppListViewHolder(itemV);
        return holder;
    }

    /**
     * A null list is ignored and the current rows are kept. This method does not notify the
     * RecyclerView, so the caller must refresh it after setting data.
     */
    public void setData(List<CommonAppBean> commonApps) {
        if (commonApps != null) {
            this.commonApps.clear();
            this.commonApps.addAll(commonApps);
        }
    }

    public interface OnAppClickListener<T> {
        void onAppClick(T t);
    }
}
