/*
 * Feeds a RecyclerView from a flat list of PersonListState entries that mixes title rows and item
 * rows. getItemViewType maps entries whose isNormalState is true to type 101, built as a
 * TitleViewHolder that shows the label, and all other entries to type 102, built as an
 * ItemViewHolder. An item row shows either a person, whose avatar tap calls onItemClick, or the
 * entry labelled with the ext_170 string, whose icon comes from getPosition and whose tap calls
 * onMoreClick.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.entity.PersonListState;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class NewSubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by setItems without notifying, so the view refreshes only when a notify method is
     * called.
     */
    protected List<PersonListState> items = new ArrayList<>();
    protected SubscriptionListener listener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 101 is paired with the title layout in onCreateViewHolder and 102 with the item
        // layout, so these two numbers must match that method.
        if (items.get(position).isNormalState()) {
            return 101;
        } else {
            return 102;
        }
    }

    public void setItems(List<PersonListState> items) {
        this.items = items;
    }

    public void setListener(SubscriptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PersonListState personListState = items.get(position);
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // Title rows show only the label.
            titleViewHolder.titleView.setText(personListState.getLabel());
        }
        if (holder instanceof ItemViewHolder) {
            // Person rows take priority: an entry with a person is shown as that person even if
            // its label is also set.
            if (personListState.getPerson() != null) {
                Context context = MelvenixApplication.getAppContext();
                String url = personListState.getPerson().getPhotoUrl();
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                ImageLoaderUtils.loadCircleAvatar(context, url, itemViewHolder.iconView, R.drawable.app_img_app_normal);
                itemViewHolder.titleView.setText(personListState.getPerson().name);
                // Person names use color fc1 and the more entry uses fc2, and both are set on
                // every bind because holders are recycled.
                itemViewHolder.titleView.setTextColor(MelvenixApplication.getAppContext().getResources().getColor(R.color.fc1));
                // A new listener is set on each bind and captures this entry, so a recycled holder
                // calls back with the person it currently shows.
                itemViewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if (listener != null) {
                            listener.onItemClick(personListState.getPerson());
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else if (personListState.getLabel() != null && personListState.getLabel().equals(AppUtils.getString2(R.string.ext_170))) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.iconView.setImageResource(personListState.getPosition());
                itemViewHolder.titleView.setText(personListState.getLabel());
                itemViewHolder.titleView.setTextColor(MelvenixApplication.getAppContext().getResources().getColor(R.color.fc2));
                itemViewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if (listener != null) {
                            listener.onMoreClick();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 101) {
            // Both layouts are inflated with no parent and attached by the RecyclerView.
            View view = LayoutInflater.from(MelvenixApplication.getAppContext()).inflate(R.layout.layout_subscription_list_title, null);
            return new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(MelvenixApplication.getAppContext()).inflate(R.layout.layout_subscription_list_item, null);
            return new ItemViewHolder(view);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView iconView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.text_view);
            this.iconView = (ImageView) itemView.findViewById(R.id.image_view);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TitleViewHolder(View titleItem) {
            super(titleItem);
            this.titleView = (TextView) titleItem.findViewById(R.id.textview);
        }
    }

    public interface SubscriptionListener {
        void onItemClick(PersonDetail person);

        void onMoreClick();
    }
}
