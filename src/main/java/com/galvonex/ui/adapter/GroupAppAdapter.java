/*
 * Inflates app-center list rows into GroupAppViewHolder but reports zero items and binds nothing,
 * so a list using it shows no rows.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.galvonex.ui.adapter.viewholder.GroupAppViewHolder;

public class GroupAppAdapter extends RecyclerView.Adapter<GroupAppViewHolder> {

    public GroupAppAdapter(Context context) {
        //Todo 占位
    }

    @Override
    public GroupAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context for inflation; the constructor's context argument is not kept.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_center_normal_list_item, parent, false);
        return new GroupAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupAppViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        //Todo 占位
        return 0;
    }
}
