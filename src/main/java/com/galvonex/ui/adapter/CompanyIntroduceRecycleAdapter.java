/*
 * Lists people with an avatar, a name and a role tag that reads admin or manager, or is hidden.
 * setPersons swaps in the caller's list and refreshes the view, and onBindViewHolder reads one
 * UserInfo per row.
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
import com.aldemex.melvenix.client.R;

import app.medal.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class CompanyIntroduceRecycleAdapter extends RecyclerView.Adapter<CompanyIntroduceRecycleAdapter.ViewHolder> {

    private Context context;
    /**
     * Replaced by reference in setPersons, so later changes to the caller's list show up here on
     * the next refresh.
     */
    private List<UserInfo> persons = new ArrayList<>();

    public CompanyIntroduceRecycleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    /**
     * A null list is still stored, but no refresh is sent.
     */
    public void setPersons(List<UserInfo> persons) {
        this.persons = persons;
        if (persons == null) {
            return;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CompanyIntroduceRecycleAdapter.ViewHolder holder, int position) {
        UserInfo person = persons.get(position);
        ImageLoaderUtils.loadPeopleAvatar(context, person.getPhotoUrl(), holder.avatarView);
        // Appending "" turns a null name into the text "null" instead of passing null.
        holder.nameView.setText(person.getName() + "");
        // Admin wins over manager when both flags are set. The else branch clears and hides the
        // tag so a recycled row does not keep an old label.
        if (person.isAdmin()) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(R.string.common_mask_tips_admin);
        } else if (person.isManager()) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(R.string.common_mask_tips_manager);
        } else {
            holder.tagView.setVisibility(View.GONE);
            holder.tagView.setText("");
        }
    }

    @Override
    public CompanyIntroduceRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.company_introduce_person_item, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_user_avatar);
            nameView = (TextView) itemView.findViewById(com.aldemex.vvsdk.R.id.tv_user_name);
            tagView = (TextView) itemView.findViewById(R.id.common_mask_tips_text);
        }
        public ImageView avatarView;
        public TextView nameView;
        public TextView tagView;
    }
}
