package com.galvonex.todonoticenew.category;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.global.AppGlobals;
import com.aldemex.melvenix.client.R;
import app.ui.ids.ResourceIds;

import java.util.List;

public class TodoTagBarAdapter extends RecyclerView.Adapter<TodoTagBarAdapter.TagViewHolder> {
    private List<TodoCategory> tags;
    private TagSelectCallback tagClickListener = null;

    public TodoTagBarAdapter(List<TodoCategory> tags) {
        this.tags = tags;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Out-of-range positions and null entries are skipped, so the recycled view keeps its previous
     * content.
     */
    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (tags.size() <= position) return;
        final TodoCategory category = tags.get(position);
        if (category == null) return;
        holder.tagName.setText(category.getAppName());
        if (category.isSelected()) {
            holder.tagName.setTextColor(holder.tagName.getResources().getColor(R.color.theme_fc18));
            holder.tagName.setBackgroundResource(R.drawable.todo_tag_selected_bg);
        } else {
            holder.tagName.setTextColor(holder.tagName.getResources().getColor(R.color.fc1));
            holder.tagName.setBackgroundResource(R.drawable.todo_tag_bg);
        }
        // The position and category are captured at bind time, so a click reports them as they
        // were then. Nothing is sent when no callback is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagClickListener != null) {
                    tagClickListener.onTagSelected(position, category.getAppName());
                }
            }
        });
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated with the application context rather than the parent's, so it uses
        // the application theme.
        View itemView = LayoutInflater.from(AppGlobals.getApplication())
                .inflate(R.layout.todo_notice_tag_item, parent, false);
        return new TagViewHolder(itemView);
    }

    public void updateTags(List<TodoCategory> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tagName;

        TagViewHolder(View itemView) {
            super(itemView);
            tagName = itemView.findViewById(ResourceIds.tv_tag_name);
        }
    }

    public void setTagClickListener(TagSelectCallback callback) {
        this.tagClickListener = callback;
    }

}
