/*
 * Lists undertaker entries as rows with a loaded icon and a name, using FileItemViewHolder on the
 * item_img_word layout. setUnderTakers replaces the contents of the adapter's own list, which
 * getCount, getItem and getView then read.
 */
package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.viewholder.FileItemViewHolder;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class UnderTakerAdapter extends BaseAdapter {

    private List<GetActionUnderTakerParams.UnderTaker> underTakers;

    public UnderTakerAdapter() {
        super();
        underTakers = new ArrayList<GetActionUnderTakerParams.UnderTaker>();
    }

    /**
     * Copies the entries into the adapter's list, and a null list leaves the old entries in place.
     * It does not notify observers, so callers need notifyDataSetChanged before the list redraws.
     */
    public void setUnderTakers(List<GetActionUnderTakerParams.UnderTaker> list) {
        if (list != null) {
            this.underTakers.clear();
            this.underTakers.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return underTakers.size();
    }

    @Override
    public Object getItem(int position) {
        return underTakers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileItemViewHolder holder = null;
        if (convertView == null) {
            // Inflated from the application context with no parent, with the holder stored in the
            // tag for reuse.
            convertView = LayoutInflater.from(MelvenixApplication.getAppContext()).inflate(R.layout.item_img_word, null);
            holder = new FileItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FileItemViewHolder) convertView.getTag();
        }
        // The same common_img_place_pic resource is passed in both drawable arguments.
        ImageLoaderUtils.loadAppIcon(MelvenixApplication.getAppContext(), underTakers.get(position).icon,
                holder.icon, R.drawable.common_img_place_pic,
                R.drawable.common_img_place_pic, true);
        holder.nameText.setText(underTakers.get(position).name);
        return convertView;
    }

}
