/*
 * Shows each PersonDetail in the member grid as a name and a circular avatar. setParticipants
 * replaces the list and refreshes every row, and a null list shows nothing.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class ParticipantsAdapter extends RecyclerView.Adapter<ParticipantsAdapter.ParticipantViewHolder> {
    private Context context;
    /**
     * Kept as the caller's list, not copied, and null until setParticipants is first called.
     */
    private List<PersonDetail> participants;

    public ParticipantsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return participants == null ? 0 : participants.size();
    }

    @Override
    public void onBindViewHolder(ParticipantViewHolder holder, int position) {
        // A null entry leaves the row unbound.
        PersonDetail detail = participants.get(position);
        if (detail == null) {
            return;
        }
        // userName is preferred and name is the fallback; when both are empty the text is not set.
        if (!TextUtils.isEmpty(detail.userName)) {
            holder.nameView.setText(detail.userName);
        } else if (!TextUtils.isEmpty(detail.name)) {
            holder.nameView.setText(detail.name);
        }
        // Loads through the application context, with common_img_people as the default drawable.
        ImageLoaderUtils.loadCircleAvatar(MelvenixApplication.getAppContext(), detail.photoUrl, holder.avatarView, R.drawable.common_img_people);
    }

    @Override
    public ParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ParticipantViewHolder(
                LayoutInflater.from(context).inflate(R.layout.f2f_participant_item, parent,
                        false)
        );
    }

    public void setParticipants(List<PersonDetail> data) {
        participants = data;
        // Refreshes every row, since the whole list may differ.
        notifyDataSetChanged();
    }

    class ParticipantViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView avatarView;

        public ParticipantViewHolder(View itemView) {
            super(itemView);
            // Both ids come from the com.aldemex.vvsdk resource class, not the app's own R.
            nameView = itemView.findViewById(com.aldemex.vvsdk.R.id.name);
            avatarView = itemView.findViewById(com.aldemex.vvsdk.R.id.avatar);
        }
    }
}
