/*
 * Shows up to three medal images, loading each medal's URL through the people-avatar image loader.
 * setMedals keeps the given list by reference and refreshes the view. getItemCount caps the count
 * at three, so only the first three medals are ever bound.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

import app.medal.MedalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 徽章adpater
 */
public class MedalRecycleAdapter extends RecyclerView.Adapter<MedalRecycleAdapter.ViewHolder> {
    private Context context;
    private List<MedalInfo> medals = new ArrayList<>();

    public MedalRecycleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // For example, five medals give 3 rows and two medals give 2; entries past index 2 are
        // never requested.
        return medals.size() > 3 ? 3 : medals.size();
    }

    public void setMedals(List<MedalInfo> medals) {
        // A null list is ignored, leaving the previous medals shown rather than clearing them.
        if (medals == null) {
            return;
        }
        this.medals = medals;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MedalRecycleAdapter.ViewHolder holder, int position) {
        MedalInfo info = medals.get(position);
        com.melvenix.android.image.ImageLoaderUtils.loadPeopleAvatar(context, info.getUrl(), holder.imageView);
    }

    @Override
    public MedalRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflate = LayoutInflater.from(context);
        return new ViewHolder(layoutInflate.inflate(R.layout.medal_item, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.im_medal_item);
        }
    }
}
