/*
 * Shows a list of announcements as RecyclerView rows and reports which one the user tapped.
 * onCreateViewHolder inflates each row and registers the adapter itself as that row's click
 * listener. onBindViewHolder fills the four text views from the entity at that position and stores
 * the entity as the row's tag. onClick reads the tag back and passes it to the optional
 * OnItemClickListener. The list is held by reference from setEntities and is read on every bind
 * and count.
 */
package com.galvonex.ui.activity.announcement;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.List;

@NBSInstrumented
public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.ViewHolder>
        implements View.OnClickListener {

    private Context context;
    /**
     * Null until setEntities is called; getItemCount treats null as empty, so no bind runs before
     * a list is set.
     */
    private List<AnnouncementEntity> entities;
    private OnItemClickListener itemClickListener = null;

    public void setHeaderAndFooterWrapper(HeaderAndFooterWrapper wrapper){
    }

    public interface OnItemClickListener {
        void onItemClick(AnnouncementEntity entity);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView publisherView;
        private TextView publishTimeView;

        public ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.announcement_title);
            contentView = (TextView) view.findViewById(R.id.announcement_content);
            publisherView = (TextView) view.findViewById(R.id.announcement_publisher);
            publishTimeView = (TextView) view.findViewById(R.id.announcement_publish_time);
        }
    }

    /**
     * Empty or null text clears the view, so a recycled row does not keep the text of the
     * entity it showed before.
     */
    private void setTextIfNotEmpty(TextView view, String text){
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        } else {
            view.setText("");
        }
    }

    public AnnouncementAdapter(Context context) {
        this.context = context;
    }

    public void setEntities(List<AnnouncementEntity> entities) {
        // Only swaps the reference and does not notify the RecyclerView by itself.
        this.entities = entities;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes the list directly, so the list must not shrink without the RecyclerView
        // being told.
        AnnouncementEntity entity = entities.get(position);
        setTextIfNotEmpty(holder.titleView, entity.getTitle());
        setTextIfNotEmpty(holder.contentView, entity.getContent());
        setTextIfNotEmpty(holder.publisherView, entity.getPublisher());
        setTextIfNotEmpty(holder.publishTimeView, entity.getPublishTime());
        // The tag is how onClick learns which entity a row shows; it is overwritten on each
        // rebind, so a recycled row reports its current entity.
        holder.itemView.setTag(entity);
    }

    @Override
    public AnnouncementAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.announcement_item, parent, false);
        // One listener, the adapter, serves every row; the tag tells the rows apart.
        itemView.setOnClickListener(this);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (itemClickListener != null) {
            // With no listener set, taps are ignored.
            itemClickListener.onItemClick((AnnouncementEntity) view.getTag());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Returns the id of the last entity in the list. With an empty or null list the lookup at
     * index -1 fails, so call it only when at least one item is present.
     */
    public String getLastId(){
        return entities.get(getItemCount() - 1).getId();
    }
}
