/*
 * Feeds a list of AppInfo entries to an AdapterView, showing each app's circular logo, its name
 * and a check mark on the one app whose id matches selectedAppId. getView inflates a row only when
 * there is none to recycle, caches its child views in an AppViewHolder stored as the view tag, and
 * passes that holder to bindAppItem on every bind. Calling setSelectedAppId replaces the selection
 * and asks the list to redraw, so the check mark moves without rebuilding the adapter.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.AppInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class AppSelectAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<AppInfo> appList = new ArrayList<>();
    /**
     * Null means no row is checked, because bindAppItem shows the check only when an app id equals
     * this value.
     */
    private String selectedAppId = null;

    public AppSelectAdapter(Context context, List<AppInfo> appList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.appList = appList;
    }

    private void bindAppItem(int position, AppViewHolder holder) {
        AppInfo app = appList.get(position);
        ImageLoaderUtils.loadCircleAvatar(context, app.getLogoPath(), holder.appIcon, R.drawable.app_img_app_circle);
        holder.appName.setText(app.getAppName());
        // An app with a null id is never checked, even when selectedAppId is also null.
        if (app.getAppid() != null && app.getAppid().equals(selectedAppId)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether they are
            // checked or not.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setSelectedAppId(String selectedAppId) {
        this.selectedAppId = selectedAppId;
        // This makes getView run again for the visible rows, which clears the old check mark and
        // shows the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int i) {
        return appList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AppViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.todo_pub_grid_item, null);
            viewHolder = new AppViewHolder();
            viewHolder.mainLayout = (LinearLayout) view.findViewById(R.id.main_item_layout);
            viewHolder.iconLayout = (FrameLayout) view.findViewById(R.id.iv_app_layout);
            viewHolder.iconContainer = (RelativeLayout) view.findViewById(R.id.app_icon_layout);
            viewHolder.appIcon = (ImageView) view.findViewById(R.id.ic_app_ico);
            viewHolder.checkIcon = (ImageView) view.findViewById(R.id.iv_check);
            viewHolder.appName = (TextView) view.findViewById(R.id.ic_app_name);
            view.setTag(viewHolder);
        }
        // The tag is read in both cases, so a freshly inflated row and a recycled row bind the
        // same way.
        viewHolder = (AppViewHolder) view.getTag();
        bindAppItem(position, viewHolder);
        return view;
    }

    protected class AppViewHolder {
        private LinearLayout mainLayout;
        private FrameLayout iconLayout;
        private RelativeLayout iconContainer;
        private ImageView appIcon;
        private ImageView checkIcon;
        private TextView appName;
    }

}
