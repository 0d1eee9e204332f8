/*
 * Lists messages that mention the user. Each row shows a relative send time, the message text with
 * emoji and links rendered, and the sender's name and avatar from the local person store. The
 * adapter is itself the click listener for every row: onCreateViewHolder registers it once per row
 * view, onBindViewHolder stores the bound RecMessageItem as the row's tag, and onClick hands that
 * tag to the OnMessageClickListener. The message list is kept by reference from the constructor.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

import java.util.List;

@NBSInstrumented
public class MentionMsgAdapter extends RecyclerView.Adapter<MentionMsgAdapter.ViewHolder> implements View.OnClickListener {
    public interface OnMessageClickListener {
        void onMessageClick(View view, RecMessageItem item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        ImageView avatarView;
        TextView userNameView;
        TextView contentView;
        View rootView;

        ViewHolder(View itemView) {
            super(itemView);

            timeView = itemView.findViewById(androidx.room.R.id.time);
            avatarView = itemView.findViewById(com.aldemex.vvsdk.R.id.avatar);
            userNameView = itemView.findViewById(R.id.userName);
            contentView = itemView.findViewById(R.id.msgContent);
            rootView = itemView.findViewById(R.id.rootView);
        }
    }


    private Context context;
    private List<RecMessageItem> messages;
    private OnMessageClickListener listener = null;

    public MentionMsgAdapter(Context context, List<RecMessageItem> items) {
        this.context = context;
        this.messages = items;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecMessageItem item = messages.get(position);
        // A null entry returns before anything is set, so the row keeps whatever an earlier bind
        // left in it, including its tag.
        if (item == null) {
            return;
        }
        String timeText = DateUtils.getRelativeDate(item.sendTime);
        String todayStr = MelvenixApplication.getAppContext().getString(R.string.todonotice_title_time_today);
        // An empty relative date shows the "unknown" string. When the relative date equals the
        // localized "today" string, the clock time is shown instead, so a message sent earlier
        // today shows its time rather than the word for today.
        if (TextUtils.isEmpty(timeText)) {
            timeText = MelvenixApplication.getAppContext().getString(R.string.todonotice_title_unknow);
        } else if (!TextUtils.isEmpty(todayStr) && todayStr.equals(timeText)) {
            timeText = DateUtils.getTimeOfDay(item.sendTime);
        }
        holder.timeView.setText(timeText);

        // The pattern picks out bracketed tokens with no whitespace, such as [smile]. It matches
        // lazily, so adjacent tokens like [a][b] match separately.
        SpannableString span = EmojiSpanUtil.createEmojiText(context,
                item.content, "\\[\\S*?\\]");
        // Casts the context to Activity, so the adapter must be constructed with an Activity
        // context.
        MessageTextUtils.setLinkText((Activity) context, holder.contentView, span,
                null, "", null, R.color.fc5, R.color.fc5, R.color.fc5);

        // The tag, name and avatar are reset before the sender lookup, so a row with no sender or
        // no stored person shows no stale sender and a click passes this item.
        holder.itemView.setTag(item);
        holder.userNameView.setText("");
        holder.avatarView.setImageDrawable(null);
        if (StringUtils2.isEmpty(item.fromUserId))
            return;

        // If the store has no person for this id, the name and avatar stay cleared.
        PersonDetail p = PersonStore.getInstance().getByPersonId(item.fromUserId);
        if (p == null)
            return;
        if (!StringUtils2.isEmpty(p.name)) {
            holder.userNameView.setText(p.name);
        }
        if (!StringUtils2.isEmpty(p.photoUrl)) {
            ImageLoaderUtils.loadPeopleAvatar(context, p.photoUrl, holder.avatarView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.mention_msg_item, parent, false);
        ViewHolder holder = new ViewHolder(item);
        // Registered once when the row is created. The item it reports comes from the tag set on
        // each bind, so a recycled row needs no new listener.
        item.setOnClickListener(this);
        return holder;
    }

    public void setOnMessageClickListener(OnMessageClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (listener != null) {
            // The tag is the item stored by the last bind of this row view.
            listener.onMessageClick(v, (RecMessageItem) v.getTag());
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
