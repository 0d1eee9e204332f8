/*
 * Backs a list of chat-message search hits, one row per SearchInfo, showing the sender's avatar
 * and name, a send-time label, and either the message text or its highlighted match. Callers
 * append pages with addItems and empty the list with clearItems, and each change calls
 * notifyDataSetChanged so the list redraws. getView reuses rows through a ViewHolder2 kept in the
 * view tag. A tap on a row hands that row's SearchInfo to the OnItemClickListener given at
 * construction.
 */
package com.galvonex.search.ingroup.chatrecord;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DateUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.LinkedList;
import java.util.List;

public class ChatRecordAdapter extends BaseAdapter {

    private Context context;
    private List<SearchInfo> items = new LinkedList<SearchInfo>();
    private OnItemClickListener listener;

    public ChatRecordAdapter(Context context, OnItemClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    public synchronized void addItems(List<SearchInfo> data) {
        this.items.addAll(data);
        this.notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position in the items list serves as both the row index and the item id.
        return position;
    }

    public interface OnItemClickListener {
        public void onItemClick(SearchInfo info);
    }

    public class ViewHolder2 {
        CommonListItemHolder contactInfoHolder;
        View dividerLine;

        public ViewHolder2(View v) {
            CommonListItem commonListItem = (CommonListItem) v
                    .findViewById(R.id.common_list_item);
            contactInfoHolder = commonListItem.getContactInfoHolder();
            dividerLine = v.findViewById(R.id.common_item_withavatar_diverline);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder2;
        final SearchInfo info = items.get(position);
        // A row is inflated only when no recycled row is offered; the holder stored in the tag
        // saves repeated findViewById calls when a row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.search_text_in_group_item, parent, false);
            holder2 = new ViewHolder2(convertView);
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }
        // Rows sent by the current user take their name, avatar and work status from Me rather
        // than from the person cache.
        if (Me.get().isCurrentMe(info.message.fromUserId)) {
            String photoUrl = ImageLoaderUtils.appendSpecParam(
                    Me.get().photoUrl, 180);
            holder2.contactInfoHolder.loadAvatar(photoUrl, Me.get().workStatus);
            holder2.contactInfoHolder.setFirstLineTextOrBlank(Me.get().name);
        } else if ("XT-10000".equals(info.message.fromUserId)) {
            PersonDetail p = Cache.getPersonByAltId(info.message.fromUserId);
            if (p != null) {
                if (!TextUtils.isEmpty(p.name))
                    holder2.contactInfoHolder.setFirstLineTextOrBlank(p.name);
                String photoUrl = ImageLoaderUtils.appendSpecParam(p.photoUrl,
                        180);
                holder2.contactInfoHolder.loadAvatar(photoUrl, p.workStatus);
            } else {
                // A person missing from the cache gets both name and avatar cleared, so a recycled
                // row shows nothing of the previous sender.
                holder2.contactInfoHolder.setFirstLineTextOrBlank("");
                holder2.contactInfoHolder.loadAvatar(null, "");
            }
        } else {
            PersonDetail p = Cache.getPersonByAltId(info.message.fromUserId);
            if (p != null) {
                if (!TextUtils.isEmpty(p.name))
                    holder2.contactInfoHolder.setFirstLineTextOrBlank(p.name);
                // opened is true only when hasOpened is non-negative and its bit 2 (value 4) is
                // set. For example, 5 (binary 101) gives true, 3 gives false, and -1 is ruled out
                // by the sign check before shifting. When opened is true, the unmodified
                // p.photoUrl replaces the URL from appendSpecParam.
                boolean opened = p.hasOpened >= 0
                        && ((p.hasOpened >> 2) & 1) == 1;
                String photoUrl = ImageLoaderUtils.appendSpecParam(p.photoUrl,
                        180);
                if (opened)
                    photoUrl = p.photoUrl;
                holder2.contactInfoHolder.loadAvatar(photoUrl, p.workStatus);
            } else {
                holder2.contactInfoHolder.setFirstLineTextOrBlank("");
                holder2.contactInfoHolder.loadAvatar(null, "");
            }
        }
        // An empty label falls back to the unknown-time string. A label equal to the localized
        // "today" string is replaced with the time of day from formatTime, so today's messages
        // show a clock time and other days keep their date label.
        String timeText = DateUtils.formatDateLabel(info.message.sendTime);
        String today = MelvenixApplication.getAppContext().getString(
                R.string.todonotice_title_time_today);
        if (TextUtils.isEmpty(timeText)) {
            timeText = MelvenixApplication.getAppContext().getString(
                    R.string.todonotice_title_unknow);
        } else if (!TextUtils.isEmpty(today) && today.equals(timeText)) {
            timeText = DateUtils.formatTime(info.message.sendTime);
        }
        holder2.contactInfoHolder.setTimeText(timeText);
        String contentText = info.message.content;
        // Empty content clears the second line so a reused row keeps no earlier text.
        if (!TextUtils.isEmpty(contentText)) {
            // Without highlight data the raw content is shown. Otherwise the highlight and the
            // high_text_color value go to getHighLightToShowForHtml, and the returned HTML is
            // parsed with Html.fromHtml.
            if (info.highlight == null || info.highlight.isEmpty()) {
                holder2.contactInfoHolder.setSecondLineTextOrBlank(contentText);
            } else {
                holder2.contactInfoHolder.setSecondLineText(Html.fromHtml(
                        SearchInfo.getHighLightToShowForHtml(info.highlight,
                                context.getResources().getColor(R.color.high_text_color))));
            }
        } else {
            holder2.contactInfoHolder.setSecondLineTextOrBlank("");
        }
        // The listener is set on every bind, not only at inflation, so a recycled row reports the
        // item it now shows. The null check lets the adapter run without a listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                if (listener != null)
                    listener.onItemClick(info);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The first row hides its divider. Every other row sets it visible again, because a
        // recycled first row may come back at another position.
        if (position == 0) {
            holder2.dividerLine.setVisibility(View.GONE);
        } else {
            holder2.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
