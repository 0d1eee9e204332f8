package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.AppContent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.ArrayList;

/**
 * The user's third-party applications (ApplicationFragment): one common avatar row each, with the
 * app's icon, name and description, like the fragment's own header rows.
 */
public class ApplicationAdapter extends BaseAdapter {

    private final Context mContext;
    private ArrayList<AppContent> mDataSet;

    public ApplicationAdapter(Context context, ArrayList<AppContent> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    public void setDataSet(ArrayList<AppContent> dataSet) {
        mDataSet = dataSet;
    }

    @Override
    public int getCount() {
        return mDataSet != null ? mDataSet.size() : 0;
    }

    @Override
    public AppContent getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = CommonMemberHolder.initConvertView(mContext, convertView);
        CommonMemberHolder holder = CommonMemberHolder.returnHolder(convertView);
        AppContent app = getItem(position);
        ImageLoaderUtils.loadAppIconDefault(mContext, app.getIconUrl(), holder.avatar, R.drawable.app_img_app_normal);
        holder.tvName.setText(app.getAppName());
        if (TextUtils.isEmpty(app.getDesc())) {
            holder.tvDepartment.setVisibility(View.GONE);
        } else {
            holder.tvDepartment.setVisibility(View.VISIBLE);
            holder.tvDepartment.setText(app.getDesc());
        }
        holder.rightIcon.setVisibility(View.VISIBLE);
        return convertView;
    }
}
