/*
 * Backs an AdapterView of meeting attendees, showing each name under the same placeholder avatar.
 * Rows are recycled through the convertView tag, which holds the found child views, so getView
 * skips findViewById on reuse.
 */
package com.aldemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.bean.CalendarDetailsBean;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class CalendarGridAdapter extends BaseAdapter {

    private List<CalendarDetailsBean.DataBean.RequiredAttendeesBean> attendees;
    private Context context;

    public CalendarGridAdapter(Context context) {

        this.context = context;
    }

    @Override
    public CalendarDetailsBean.DataBean.RequiredAttendeesBean getItem(int position) {
        return attendees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null attendee list counts as empty, so no rows are requested before data exists.
        return attendees == null ? 0 : attendees.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ParticipantViewHolder holder;
        // A row is inflated only when no view is offered for reuse. Its holder is stored as the
        // tag, and a reused view gets its holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_detail_participants_item, null);
            holder = new ParticipantViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ParticipantViewHolder) convertView.getTag();
        }

        CalendarDetailsBean.DataBean.RequiredAttendeesBean person = getItem(position);

        // A null entry returns the view unchanged, still showing whatever it last displayed.
        if (person == null) {
            return convertView;
        }
        // A blank name is hidden with INVISIBLE, which keeps its space so the cells stay aligned.
        if (!TextFormatUtil.isBlank(person.getName())) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(person.getName());
        } else {
            holder.nameView.setVisibility(View.INVISIBLE);
        }
        // Every attendee gets the same placeholder image, and no per-person avatar is loaded here.
        holder.avatarView.setImageResource(R.drawable.common_img_people);
        // Only the instrumentation enter and exit pair runs on a tap. Setting a listener still
        // makes the row clickable.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return convertView;
    }


    class ParticipantViewHolder {
        ImageView avatarView;
        TextView nameView;

        public ParticipantViewHolder(View itemView) {
            avatarView = itemView.findViewById(com.aldemex.vvsdk.R.id.image);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
