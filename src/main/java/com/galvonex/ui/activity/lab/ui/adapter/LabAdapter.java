/*
 * Feeds a list of LabEntry items to a RecyclerView: each row is inflated from lab_item, wrapped in
 * a LabViewHolder, and filled by the holder's bind with its entry and the one click listener
 * shared by all rows.
 */
package com.galvonex.ui.activity.lab.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

import java.util.List;

public class LabAdapter extends RecyclerView.Adapter<LabViewHolder>{

    private List<LabEntry> entries;
    private LayoutInflater inflater;
    private LabClickListener listener;

    public LabAdapter(Context context,List<LabEntry> entries,LabClickListener listener){
        this.entries = entries;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        return entries == null?0:entries.size();
    }

    @Override
    public void onBindViewHolder(LabViewHolder holder, int position) {
        LabEntry entry = entries.get(position);
        holder.bind(entry,listener);
    }

    @Override
    public LabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout params apply, but not attached; RecyclerView
        // attaches the view itself.
        View itemView = inflater.inflate(R.layout.lab_item, parent, false);
        return new LabViewHolder(itemView);
    }

}
