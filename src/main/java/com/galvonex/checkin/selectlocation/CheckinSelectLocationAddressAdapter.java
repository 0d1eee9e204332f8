/*
 * List adapter for address rows in the location picker. setLocations copies the given items into
 * the adapter's own list and refreshes it. getView inflates a row or reuses one, marks the row at
 * selectedIndex, and shows the item's feature name and, if present, its address.
 */
package com.galvonex.checkin.selectlocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.KDLocation;

import java.util.ArrayList;
import java.util.List;

public class CheckinSelectLocationAddressAdapter extends BaseAdapter {
    private List<KDLocation> locations = new ArrayList<KDLocation>();
    private LayoutInflater inflater;
    /**
     * Public and 0 by default, so the first row starts marked; writing it directly skips the
     * refresh that setSelectedIndex triggers.
     */
    public int selectedIndex = 0;
    /**
     * Defaults to false, which hides the location icon on every row.
     */
    private boolean showLocationIcon;

    public CheckinSelectLocationAddressAdapter(Context context) {
        locations = new ArrayList<KDLocation>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public KDLocation getItem(int position) {
        return locations.get(position);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Clears the list, then copies the items in, so later changes to the caller's list do not show
     * until this is called again.
     */
    public void setLocations(List<KDLocation> addressItems) {
        locations.clear();
        locations.addAll(addressItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // New rows cache their child views in a holder kept as the view's tag; recycled rows read
        // it back instead of searching again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_location_item, parent, false);
            holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the mark's space, so marked and unmarked rows line up.
        if (selectedIndex == position) {
            holder.selectArea.setVisibility(View.VISIBLE);
        } else {
            holder.selectArea.setVisibility(View.INVISIBLE);
        }
        if (showLocationIcon) {
            holder.locIcon.setVisibility(View.VISIBLE);
        } else {
            holder.locIcon.setVisibility(View.GONE);
        }
        KDLocation item = getItem(position);
        // A null entry leaves any text from a recycled row unchanged.
        if (item != null) {
            holder.layoutPoi.setVisibility(View.VISIBLE);
            holder.featureText.setText(item.getFeatureName());
            // An empty address collapses its line, so the row shows only the feature name.
            if (StringUtils2.isEmpty(item.getAddress())) {
                holder.addressText.setVisibility(View.GONE);
            } else {
                holder.addressText.setVisibility(View.VISIBLE);
                holder.addressText.setText(item.getAddress());
            }
        }

        return convertView;
    }

    private static class ViewHolder2 {

        TextView featureText;
        TextView addressText;
        ImageView locIcon;
        LinearLayout layoutPoi;
        ImageView selectArea;

        public ViewHolder2(View parent) {
            featureText = (TextView) parent.findViewById(R.id.tv_feature);
            addressText = (TextView) parent.findViewById(R.id.tv_address);
            locIcon = (ImageView) parent.findViewById(R.id.iv_loc);
            layoutPoi = (LinearLayout) parent.findViewById(R.id.layout_poi);
            selectArea = (ImageView) parent.findViewById(R.id.select_area);
        }
    }
}
