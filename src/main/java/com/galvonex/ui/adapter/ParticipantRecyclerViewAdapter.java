/*
 * Shows participants as avatars, with two special entries: an id of "+add" shows a more icon and
 * "-del" shows a minus icon instead of a photo. Each row's layout view carries its PersonDetail as
 * a tag, and a click passes that tag to OnParticipantClickListener. While participants is null the
 * adapter reports no rows.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class ParticipantRecyclerViewAdapter extends RecyclerView.Adapter<ParticipantRecyclerViewAdapter.ViewHolder> {

    public interface OnParticipantClickListener {
        void onParticipantClick(View view, PersonDetail p);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        View layoutView;

        ViewHolder(View itemView) {
            super(itemView);

            photoView = (ImageView) itemView.findViewById(R.id.photo);
            layoutView = itemView.findViewById(com.aldemex.vvsdk.R.id.layout);
        }
    }

    private Context context;
    private List<PersonDetail> participants;
    private OnParticipantClickListener listener;
    private int itemWidth;
    private int width;
    private LayoutInflater inflater;

    @Override
    public int getItemCount() {
        return participants == null ? 0 : participants.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PersonDetail p = participants.get(position);
        if (p == null)
            return;
        if (itemWidth == 0) {
            // Computed once, on the first bind: the spare width after seven photos, split into six
            // gaps. For example, width 700 with photo width 80 gives (700 - 560) / 6 = 23 after
            // integer division. If the photo is not laid out yet, its width is 0 and the result is
            // width / 6.
            itemWidth = (width - holder.photoView.getWidth() * 7) / 6;
        }

        // The cast succeeds only when the layout view's params are GridLayoutManager.LayoutParams,
        // as for a row root in a grid.
        ViewGroup.MarginLayoutParams params = (GridLayoutManager.LayoutParams) holder.layoutView.getLayoutParams();
        // Both branches clear the left and right margins and keep the top and bottom margins.
        if (position == 0) {
            params.setMargins(0, params.topMargin, 0, params.bottomMargin);
        } else {
            params.setMargins(0, params.topMargin, 0, params.bottomMargin);
        }
        holder.layoutView.setLayoutParams(params);

        holder.photoView.setTag(p.id);
        // An external person with status 0 is changed to 1 on the shared PersonDetail, so the
        // change outlives this row.
        if (p != null && p.status == 0 && p.isExtPerson())
            p.status = 1;
        if ("+add".equals(p.id)) {
            holder.photoView.setImageResource(R.drawable.detail_icon_more);
        } else if ("-del".equals(p.id)) {
            holder.photoView.setImageResource(R.drawable.detail_icon_minus);
        } else {
            String url = ImageLoaderUtils.appendSpecParam(p.photoUrl, 180);
            com.melvenix.android.image.ImageLoaderUtils.loadPeopleAvatar(context, url, holder.photoView);
        }
        // Both the tag and the click listener are replaced on each bind, so a click reports the
        // person now shown in this row.
        holder.layoutView.setTag(p);
        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onParticipantClick(v, (PersonDetail) v.getTag());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = inflater.inflate(R.layout.v8_fag_xtchat_setting_participant, parent, false);
        ViewHolder holder = new ViewHolder(item);
        return holder;
    }
}
