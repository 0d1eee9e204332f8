/*
 * Adapter for the company switch popup. Each row shows a company's icon and name, and the row
 * whose networkId equals the current network id in UserPrefs gets a check mark and the fc5 text
 * color. The list is kept by reference, so CompanySwitchPopup can change its contents and then
 * call notifyDataSetChanged. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.galvonex.contact.network.switcher;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoaderUtils;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class CompanySwitchAdapter extends BaseAdapter {
    private List<CompanyContact> companies;

    private Context context;

    public CompanySwitchAdapter(Context context, List<CompanyContact> companies) {
        this.companies = companies;
        this.context = context;
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated against the parent for its layout params but are not attached. The
        // holder is stored in the tag so that recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.popwindow_mynetwork_item,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CompanyContact company = companies.get(position);
        ImageLoaderUtils.loadAppIconStyle(context, company.networkPhotoUrl, holder.iconView,
                R.drawable.changeteam_tip_placeholder,true);
        holder.nameView.setText(company.networkName);
        // Every branch sets both the check visibility and the color, so a recycled row never keeps
        // the state of the company it showed before. If either id is empty, no row is marked.
        if (TextUtils.isEmpty(UserPrefs.getNetworkId()) || TextUtils.isEmpty(company.networkId)) {
            holder.checkView.setVisibility(View.GONE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.fc1));
        } else {
            if (UserPrefs.getNetworkId().equals(company.networkId)) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.fc5));
            } else {
                holder.checkView.setVisibility(View.GONE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.fc1));
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        ImageView iconView;
        ImageView checkView;

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_network_name);
            iconView = (ImageView) view.findViewById(R.id.iv_network_icon);
            checkView = (ImageView) view.findViewById(R.id.iv_network_check);
        }
    }
}
