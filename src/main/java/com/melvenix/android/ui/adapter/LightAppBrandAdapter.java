/*
 * Shows light-app brands as rows with a logo, a name and an optional note. A recycled view is
 * reused only when its id marks it as one of this adapter's rows; otherwise the base adapter
 * builds a fresh row. Each row caches its BrandViewHolder in its tag.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.aldemex.melvenix.client.R;

public class LightAppBrandAdapter extends CommonListAdapter<LightAppBrand> {

    public LightAppBrandAdapter(Activity context) {
        super(context, R.layout.fag_app_category_list_item);
    }


    @Override
    protected void bindView(LightAppBrand group, View root, int position) {
        BrandViewHolder holder = (BrandViewHolder) root.getTag();
        if (holder == null) {
            holder = new BrandViewHolder(root);
            root.setTag(holder);
        }

        // The logo loads from logoPath, and the app-normal drawable is passed as the default
        // image.
        ImageLoaderUtils.loadAppIconDefault(this.context, group.logoPath, holder.logo, R.drawable.app_img_app_normal);

        holder.nameView.setText(group.brandName);

        // A blank note hides its view, and each bind sets visibility explicitly, so recycled rows
        // never keep a stale state.
        if (StringUtils2.isBlank(group.note)) {
            holder.noteView.setVisibility(View.GONE);
        } else {
            holder.noteView.setVisibility(View.VISIBLE);
            holder.noteView.setText(group.note);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view whose id is not app_category_list_item came from a different layout, so
        // null is passed below to make the base adapter build a new row.
        if (convertView == null || convertView.getId() == R.id.app_category_list_item) {
            return super.getView(position, convertView, parent);
        }

        return super.getView(position, null, parent);
    }

    private class BrandViewHolder {
        public ImageView logo;
        public TextView nameView;
        public TextView noteView;

        public BrandViewHolder(View itemView) {
            this.logo = (ImageView) itemView.findViewById(R.id.app_category_list_item_logo);
            this.nameView = (TextView) itemView.findViewById(R.id.app_category_list_item_tv_name);
            this.noteView = (TextView) itemView.findViewById(R.id.app_category_list_item_tv_detail);
        }
    }
}
