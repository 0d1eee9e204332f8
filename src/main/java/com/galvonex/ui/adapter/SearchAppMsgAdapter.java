/*
 * ListView adapter for app message search results. Each row shows the title, send time, thumbnail
 * and sender's name, and the divider is hidden on the last row. setMessages replaces the list by
 * reference and addMessages appends to it. getLastMessageId returns the id of the last loaded
 * item, or null when there is none. The row's plain tag holds its view holder, and the item is
 * stored under a separate tag key.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.AppFilterItem;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

public class SearchAppMsgAdapter extends BaseAdapter {
    private Context context;
    private List<AppFilterItem> messages;

    public SearchAppMsgAdapter(Context context) {
        this.context = context;
    }

    public void addMessages(List<AppFilterItem> items) {
        // Appends to the current list object itself, so the list passed to setMessages grows too.
        // addMessages needs an earlier setMessages with a non-null list, or this call throws.
        messages.addAll(items);
        notifyDataSetChanged();
    }

    public List<AppFilterItem> getMessages() {
        return messages;
    }

    public String getLastMessageId() {
        if (messages != null && messages.size() > 0) {
            return messages.get(messages.size() - 1).getMessageId();
        }
        return null;
    }

    public void setMessages(List<AppFilterItem> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages == null ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        View view = convertView;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.search_app_msgs_item, parent, false);
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        AppFilterItem item = messages.get(position);


        // Concatenating with "" turns a null value into the text "null".
        holder.contactHolder.setSecondLineTextOrBlank(item.getSendTime() + "");
        holder.contactHolder.setFirstLineTextOrBlank(item.getTitle() + "");

        PersonDetail p = Cache.getPersonByAltId(item.getPersonId() + "");
        String source = "";
        // The current user's name comes from Me, and anyone else's comes from the cached person.
        // An unknown sender shows an empty owner.
        if (Me.get().isCurrentMe(item.getPersonId() + ""))
            source = Me.get().name;
        else if (p != null)
            source = p.name;

        holder.contactHolder.setFileOwnerVisibility(View.VISIBLE);
        holder.contactHolder.setFileOwner(source + "");
        holder.contactHolder.loadAppIcon(item.getThumbUrl());

        // Stored under a key so it does not overwrite the holder kept in the plain tag.
        view.setTag(R.id.search_app_msg_filter, item);

        // The divider is set both ways on every bind, because a recycled view may still be hidden
        // from when it was the last row.
        if (position == getCount() - 1)
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);
        return view;
    }

    public class ItemViewHolder {
        public View divider;
        public CommonListItemHolder contactHolder;

        public ItemViewHolder(View view) {
            this.divider = view.findViewById(com.aldemex.vvsdk.R.id.line_divider);
            CommonListItem commonListItem = (CommonListItem) view.findViewById(R.id.common_list_item);
            this.contactHolder = commonListItem.getContactInfoHolder();
        }
    }
}
