/*
 * Shows one row per person with a round avatar and, unless names are hidden, a name that falls
 * back to the phone number. The list is the caller's own and is held by reference, so changes the
 * caller makes appear on the next bind.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class DeptGroupPersonAdapter extends RecyclerView.Adapter<DeptGroupPersonAdapter.ViewHolder> {

    Context context;
    List<PersonDetail> persons;
    private boolean hideName = false;

    public DeptGroupPersonAdapter(List<PersonDetail> persons, Context context) {
        this.context = context;
        this.persons = persons;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public void onBindViewHolder(DeptGroupPersonAdapter.ViewHolder holder, int position) {
        // A null list or a null entry leaves the row unbound.
        if (persons == null) {
            return;
        }
        PersonDetail person = persons.get(position);
        if (person == null) {
            return;
        }
        ImageLoaderUtils.loadCircleAvatar(context, person.photoUrl, holder.avatarView, R.drawable.common_img_people);
        // hideName applies to every row. setHideName does not refresh the view, so the change
        // takes effect on the next bind.
        if (hideName) {
            holder.nameView.setVisibility(View.GONE);
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            // The name takes priority over the phone. When both are empty, setText is not called
            // and the view keeps whatever text it already held.
            if (!StringUtils2.isEmpty(person.name)) {
                holder.nameView.setText(person.name);
            } else if (!StringUtils2.isEmpty(person.defaultPhone)) {
                holder.nameView.setText(person.defaultPhone);
            }
        }
    }

    @Override
    public DeptGroupPersonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.deptgroup_adapter_item, parent, false));
    }

    public void setHideName(boolean hideName) {
        this.hideName = hideName;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_mid_1st_name);
        }

        ImageView avatarView;
        TextView nameView;
    }
}
