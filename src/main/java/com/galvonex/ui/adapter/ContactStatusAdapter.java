/*
 * Renders the contact statuses a user can pick: each row shows an optional emoji icon, the status
 * text, and a check mark on the row equal to the selected status. The host sets the selection and
 * an edit listener, and getView reads both on every bind. The last row gets special handling: it
 * shows an edit link, or a large divider instead when it holds the placeholder custom status.
 * Clicking edit reports that row's position and status to the listener. The first row shows a top
 * divider and never an arrow.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.status.domain.StatusInfo;

import java.util.List;

public class ContactStatusAdapter extends BaseAdapter {

    private Context context;
    private List<StatusInfo> statuses;
    private OnStatusEditClickListener listener;
    /**
     * Compared with each row's status through equals to place the check mark; null means no row is
     * checked.
     */
    private StatusInfo selectedStatus;

    public ContactStatusAdapter(Context context, List<StatusInfo> statuses) {
        this.context = context;
        this.statuses = statuses;
    }

    /**
     * Takes effect at the next getView, so the host needs notifyDataSetChanged afterwards for
     * visible rows to redraw their check marks.
     */
    public void setSelectedStatus(StatusInfo selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    public void setOnStatusEditClickListener(OnStatusEditClickListener l) {
        listener = l;
    }

    @Override
    public int getCount() {
        return statuses.size();
    }

    @Override
    public Object getItem(int position) {
        return statuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This field is shared by all rows and rewritten on every getView. The edit click captures
     * its row's own status in a local instead of reading this field.
     */
    StatusInfo currentStatus;

    /**
     * 是否不是自定义的状态
     */
    private boolean isNotCustomStatus(StatusInfo currentStatus) {
        if (currentStatus == null) {
            return true;
        }
        String type = currentStatus.getType();
        String status = currentStatus.getStatus();
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(status)) {
            return true;
        }
        // A status counts as custom only when its type is exactly "custom" and its text equals the
        // localized custom-status label; for example, type "custom" with any other text returns
        // true here, as do null, an empty type or an empty status.
        if (!type.equals("custom")
                || !status.equals(AppUtils.getString2(R.string.contact_status_custom))) {
            return true;
        }

        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder2 viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.contact_status_listview_item, parent, false);
            viewHolder = new ViewHolder2(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        currentStatus = statuses.get(position);
        if (!StringUtils2.isEmpty(currentStatus.getEmoji())) {
            // The emoji key is looked up in the ordered emoji resource map; a missing key or a
            // negative id hides the icon, so a recycled row cannot show a stale drawable.
            Integer resId = EmojiSpanUtil.emojiResMapOrdered.get(currentStatus.getEmoji());
            if (resId != null && resId >= 0) {
                viewHolder.emojiIcon.setVisibility(View.VISIBLE);
                viewHolder.emojiIcon.setBackgroundResource(resId);
            } else {
                viewHolder.emojiIcon.setVisibility(View.GONE);
            }
        } else {
            viewHolder.emojiIcon.setVisibility(View.GONE);
        }

        if (!StringUtils2.isEmpty(currentStatus.getStatus())) {
            viewHolder.contentText.setVisibility(View.VISIBLE);
            // The placeholder custom status is shown as a hint in the fc2 color with empty text.
            // Any other status is set as real text and the hint is cleared. Each branch resets
            // what the other sets, so recycled rows stay consistent.
            if (!isNotCustomStatus(currentStatus)) {
                viewHolder.contentText.setText("");
                viewHolder.contentText.setHint(currentStatus.getStatus());
                viewHolder.contentText.setHintTextColor(context.getResources().getColor(R.color.fc2));
            } else {
                viewHolder.contentText.setHint("");
                viewHolder.contentText.setText(currentStatus.getStatus());
            }

            // The check mark shows only on the row whose status equals the selected one; with no
            // selection every row hides it.
            if (selectedStatus != null) {
                if (currentStatus.equals(selectedStatus)) {
                    viewHolder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkIcon.setVisibility(View.GONE);
                }
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
            }

        } else {
            // A row with no status hides its content; a row with a status makes it visible again
            // when the view is recycled.
            viewHolder.contentText.setVisibility(View.GONE);
            viewHolder.checkIcon.setVisibility(View.GONE);
        }

        // Only the last row can show the edit text, and it never shows the arrow; every other row
        // shows the arrow and hides the edit text.
        if (position == statuses.size() - 1) {
            if (!isNotCustomStatus(currentStatus)) {
                viewHolder.rightArrow.setVisibility(View.GONE);
                viewHolder.bigDividerView.setVisibility(View.VISIBLE);
                viewHolder.editText.setVisibility(View.GONE);
            } else {
                viewHolder.rightArrow.setVisibility(View.GONE);
                viewHolder.editText.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.rightArrow.setVisibility(View.VISIBLE);
            viewHolder.editText.setVisibility(View.GONE);
        }

        // Runs after the last-row branch, so position 0 ends with its arrow hidden whatever that
        // branch set.
        if (position == 0) {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
            viewHolder.rightArrow.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.GONE);
        }

        final StatusInfo rowStatus = currentStatus;
        // A new listener is set on every bind, replacing the one left from the view's previous
        // position.
        viewHolder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Clicks made before a listener is registered do nothing beyond the
                // instrumentation calls.
                if (listener != null) {
                    // position must be effectively final to be captured here. rowStatus holds
                    // this row's status as bound.
                    listener.onStatusEditClick(position,rowStatus);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return convertView;
    }

    /**
     * Receives the position and status of the row whose edit text was clicked.
     */
    public interface OnStatusEditClickListener {
        void onStatusEditClick(int position,StatusInfo status);
    }

    /**
     * Caches this row's child views; the big divider is only ever made visible by getView.
     */
    class ViewHolder2 {
        public ImageView emojiIcon;
        public TextView contentText;
        public ImageView checkIcon;
        public TextView editText;
        public View dividerView;
        public View bigDividerView;
        public ImageView rightArrow;

        public ViewHolder2(View view) {
            emojiIcon = (ImageView) view.findViewById(R.id.contact_status_item_icon);
            contentText = (TextView) view.findViewById(R.id.contact_status_item_content);
            checkIcon = (ImageView) view.findViewById(R.id.contact_status_item_check);
            editText = (TextView) view.findViewById(R.id.contact_status_item_edit);
            dividerView = view.findViewById(R.id.contact_status_item_divider);
            bigDividerView = view.findViewById(R.id.contact_status_item_divider_big);
            rightArrow = (ImageView) view.findViewById(R.id.contact_status_right_arrow);
        }
    }
}
